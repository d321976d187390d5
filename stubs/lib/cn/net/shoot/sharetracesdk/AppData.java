// Stand-in for the ShareTrace install-attribution SDK: the install parameters.
package cn.net.shoot.sharetracesdk;

public class AppData {
    private final String paramsData;

    AppData(final String paramsData) {
        this.paramsData = paramsData;
    }

    public String getParamsData() {
        return paramsData;
    }

    @Override
    public String toString() {
        return "AppData{paramsData=" + paramsData + "}";
    }
}
