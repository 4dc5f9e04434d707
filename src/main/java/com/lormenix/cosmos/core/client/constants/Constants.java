package com.lormenix.cosmos.core.client.constants;

public class Constants {

    /**
     * The server address comes from the system property "ls.server" where it is set, so a run can
     * point the app at a server of its own; otherwise the given address is used.
     */
    public static String server(String address) {
        return System.getProperty("ls.server", address);
    }

    /**
     * Base address that picture paths are appended to, so it ends with a slash.
     */
    public static final String DEFAULT_PIC_URL = server("http://203.0.113.10:88") + "/";

    public static final String DEFAULT_SERVICE_PORT = server("http://203.0.113.10:88") + "/cosmos.json";

    public static final String UPDATE_URL = server("http://203.0.113.10:88") + "/";

    public static final String WJB_DEFAULT = server("http://192.168.1.156:8080") + "/wjb/andApp/view";

    /**
     * Joined with the base address to form the payment callback endpoint.
     */
    public static final String ZF_URL = server("http://203.0.113.10:88") + "/"
            + "payment/callback.json";

    /**
     * Keys used to pass values between pages and commands.
     */
    public static final String PAGE_NAME = "cosmosPageName";

    public static final String DOMAIN = "domain";

    public static final String COMMAND = "command";

    public static final String PATH = "path";

    public static final String LIST = "list";

    public static final String OBJECT = "object";

    /**
     * Status codes checked on responses; 207 marks a call that needs no authentication.
     */
    public static final class ResponseStatus {
        public static final int AUTH_DONT_NEED_AUTH = 207;

        public static final int AUTH_ERROR_NO_LOGIN = 401;

        public static final int AUTH_ERROR_NO_PERMISSION = 403;

    }

    private Constants() {
    }
}
