/*
 * Value holder for the broker settings DWMq reads in init: credential, protocol, host, port, and
 * optionally virtual host and web port.
 */
package com.drarenor.app.serviceclient.mq;

public class DWMqInfo {

    private String basic = null;

    private String protocol = null;

    private String host = null;

    /**
     * Kept as text and parsed only by getPort.
     */
    private String port = null;

    private String virtualHost = null;

    private String webPort = null;

    /**
     * 初始化.
     */
    public DWMqInfo(String basic, String protocol, String host, String port)
    {

        // With this four-argument form virtualHost and webPort stay null; DWMq then falls back to
        // its default virtual host.
        this.basic = basic;

        this.protocol = protocol;

        this.host = host;

        this.port = port;
    }

    /**
     * 初始化.
     */
    public DWMqInfo(String basic, String protocol, String host, String port, String virtualHost, String webPort) {

        this(basic, protocol, host, port);

        this.virtualHost = virtualHost;

        this.webPort = webPort;
    }

    public String getBasic() {

        return this.basic;
    }

    public String getProtocol() {

        return this.protocol;
    }

    public String getHost() {

        return this.host;
    }

    public int getPort() {

        // Parses the stored text on each call, e.g. "5672" gives 5672; a null or non-numeric port
        // throws NumberFormatException here.
        return Integer.valueOf(this.port);
    }

    public String getVirtualHost() {

        return this.virtualHost;
    }

    public String getWebPort() {

        return this.webPort;
    }
}
