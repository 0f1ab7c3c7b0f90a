// Stand-in for IGAWorks' deferred deep link listener.
package com.igaworks.interfaces;

public interface DeferredLinkListener {
    void onReceiveDeeplink(String deepLink);
}
