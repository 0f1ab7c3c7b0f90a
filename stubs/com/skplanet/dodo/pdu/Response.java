// Stand-in for ONE store's payment response.
package com.skplanet.dodo.pdu;

public class Response {
    public final Result result;

    public Response(String code, String message, String txid, String receipt) {
        result = new Result();
        result.code = code;
        result.message = message;
        result.txid = txid;
        result.receipt = receipt;
    }

    public static class Result {
        public String code;
        public String message;
        public String txid;
        public String receipt;
    }
}
