// Stand-in for the Kuaishou Turbo SDK: hands it the device OAID.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
