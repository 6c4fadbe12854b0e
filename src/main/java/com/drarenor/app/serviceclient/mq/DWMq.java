/*
 * Joins an app to a RabbitMQ virtual host under its own user and turns published events into
 * service calls on the apps that subscribed to them. init must run first: it provisions the vhost,
 * policy, user and permission over the REST client, declares this app's durable queue and starts
 * consuming it. bind subscribes this queue to another app's topic exchange for one event, storing
 * the service to call as binding arguments. send reads the bindings on this app's own exchange and
 * publishes one JSON message straight to each matching queue. Send and consume outcomes go to the
 * event log through one static LMC client.
 */
package com.drarenor.app.serviceclient.mq;

import com.obnenia.component.serviceclient.api.ServiceClientConfigProvider;
import com.obnenia.component.serviceclient.api.ServiceClientRequestContextProvider;
import com.obnenia.component.serviceclient.api.ServiceClientServiceProvider;
import com.drarenor.app.container.DWDefaultParameters;
import com.drarenor.app.container.DWParameters;
import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.dap.middleware.lmc.LMCClient;
import com.drarenor.dap.middleware.lmc.request.SaveEventLog;
import com.google.gson.reflect.TypeToken;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DeliverCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 透過 RabbitMQ 發送事件至綁定的佇列，並監聽自身佇列以調用綁定的服務。
 */
public class DWMq {

    private static Log log = LogFactory.getLog(DWMq.class);

    /**
     * Shared by every DWMq in the process and created on first use by initLmcClient, so the client
     * keeps the app id of the first instance that logs.
     */
    private static LMCClient LMCCLIENT_INSTANCE = null;

    /**
     * Used as the virtual host when DWMqInfo gives none.
     */
    private static final String VHOST = "dwmq";
    /**
     * Removed by unattachPrefix; attachPrefix writes the same text literally, so the two must stay
     * equal.
     */
    private static final String PREFIX = "dwmq_";


    /**
     * rabbitmq connection.
     */
    private DWMqConnection mqConnection = null;

    /**
     * 群組名稱
     */
    private String appId = null;

    /**
     * 交換器名稱
     */
    private String exchangeName = null;

    /**
     * 使用者佇列名稱
     */
    private String queueName = null;

    /**
     * rabbit mq information.
     */
    private DWMqInfo mqInfo = null;

    /**
     * Set by init and used by unbind and send to read bindings over the broker's HTTP interface;
     * bind, unbind, sendMessage and broadcast all fail until init has run.
     */
    private RabbitMqRestClient rabbitMqRestClient = null;

    /**
     * 初始化
     *
     * @param appId group name.
     */
    public DWMq(final String appId, final DWMqInfo mqInfo) {

        // Only stores the values; no broker work happens until init.
        this.appId = appId;
        this.mqInfo = mqInfo;
    }

    /**
     * 初始化
     *
     * @throws ClientProtocolException
     * @throws IOException
     * @throws TimeoutException
     */
    public void init() throws ClientProtocolException, IOException, TimeoutException {

        // The user, the queue and the exchange all share this name, e.g. app id "sales" gives
        // "dwmq_sales".
        String prefixAppid = this.attachPrefix(this.appId);

        this.exchangeName = prefixAppid;
        this.queueName = prefixAppid;

        String username = prefixAppid;
        // Keyed with the broker credential, so every instance of this app derives the same password
        // and the app id alone does not give it.
        String password = new HmacUtils(HmacAlgorithms.HMAC_SHA_256, this.mqInfo.getBasic()).hmacHex(username);

        // The same credential that keys the password is handed to the REST client below.
        String basic = this.mqInfo.getBasic();
        String protocol = this.mqInfo.getProtocol();
        String host = this.mqInfo.getHost();
        int port = this.mqInfo.getPort();
        String virtualHost = this.mqInfo.getVirtualHost();
        if (virtualHost == null) {
            virtualHost = VHOST;
        }
        String webPort = this.mqInfo.getWebPort();

        this.rabbitMqRestClient = new RabbitMqRestClient(protocol, host, virtualHost, basic, webPort);
        // Provisioning runs before any AMQP connection, since the connection logs in as the user
        // created here; the connection itself opens lazily on the first channel request in
        // createQueue.
        this.rabbitMqRestClient.createVhost();
        this.rabbitMqRestClient.addVhostPolicy();
        this.rabbitMqRestClient.createUser(username, password);
        this.rabbitMqRestClient.addUserPermission(username);

        ConnectionFactory connectionFactory = new ConnectionFactory();
        connectionFactory.setHost(host);
        connectionFactory.setPort(port);
        connectionFactory.setVirtualHost(virtualHost);
        connectionFactory.setUsername(username);
        connectionFactory.setPassword(password);

        DWMqConnection mqConnection = new DWMqConnection(connectionFactory);

        this.mqConnection = mqConnection;

        // The queue must exist before startConsume subscribes to it.
        this.createQueue();

        this.startConsume();
    }

    /**
     * 交換器綁定
     *
     * @param targetAppId group name.
     * @param event       routing key.
     * @param groupName   service group name.
     * @param serviceName service name.
     * @param methodName  service method name.
     * @throws IOException
     * @throws TimeoutException
     */
    public void bind(final String targetAppId, final String event, final String groupName, final String serviceName, final String methodName) throws IOException, TimeoutException {

        // init never declares this app's own exchange; an app's exchange is declared here, when
        // another app binds to it, so binding does not depend on the target having started first.
        String targetExchangeName = this.attachPrefix(targetAppId);

        //目標exchange
        this.createExchange(targetExchangeName);

        //自己queue綁定目標exchange
        Map<String, Object> arguments = new HashMap<String, Object>();
        // These arguments travel back inside every message sent over this binding and tell the
        // consumer which group, service and method to invoke.
        arguments.put("groupName", groupName);
        arguments.put("serviceName", serviceName);
        arguments.put("methodName", methodName);

        // The event becomes the binding's routing key; send later matches it by exact string
        // equality.
        this.bindExchange(targetExchangeName, event, arguments);
    }

    /**
     * 取消目標事件綁定exchange
     *
     * @param targetAppId group name.
     * @param event       routing key.
     * @throws IOException
     * @throws TimeoutException
     */
    public void unbind(final String targetAppId, final String event) throws IOException, TimeoutException {

        String targetExchangeName = this.attachPrefix(targetAppId);

        // Bindings are read from the broker's HTTP interface rather than tracked locally, so
        // bindings made by earlier runs are found too.
        JSONArray jsonArray = this.rabbitMqRestClient.getQueueBindings(this.queueName);

        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            String source = jsonObject.optString("source", "");
            String routingKey = jsonObject.optString("routing_key", "");

            // Every binding from the target exchange with this routing key is removed, whatever
            // service it names, so several binds of one event all go at once.
            if (source.equals(targetExchangeName)) {

                if (routingKey.equals(event)) {

                    JSONObject arguments = jsonObject.optJSONObject("arguments");
                    // The arguments recorded with the binding are passed back because RabbitMQ
                    // matches a binding to remove by its arguments as well as its key.
                    this.unbindExchange(targetExchangeName, event, arguments.toMap());
                }
            }
        }
    }

    /**
     * 發訊
     *
     * @param targetAppId    group name
     * @param event          event name
     * @param parameter      parameter
     * @return UUID string
     * @throws ClientProtocolException
     * @throws IOException
     * @throws TimeoutException
     */
    public String sendMessage(String targetAppId, String event, Map<String, Object> parameter) throws ClientProtocolException, IOException, TimeoutException {

        // No extra headers; only the current request headers are sent.
        String uuid = this.send(targetAppId, event, new HashMap<String, String>(), parameter);

        return uuid;
    }

    /**
     * 發訊
     *
     * @param targetAppId    group name
     * @param event          event name
     * @param parameter      parameter
     * @return UUID string
     * @throws ClientProtocolException
     * @throws IOException
     * @throws TimeoutException
     */
    public String sendMessage(String targetAppId, String event, Map<String, String> customHeader, Map<String, Object> parameter) throws ClientProtocolException, IOException, TimeoutException {

        // customHeader entries override request headers with the same key.
        String uuid = this.send(targetAppId, event, customHeader, parameter);

        return uuid;
    }

    /**
     * 廣播訊息
     *
     * @param event          event name
     * @param parameter      parameter
     * @return UUID string
     * @throws ClientProtocolException
     * @throws IOException
     * @throws TimeoutException
     */
    public String broadcast(String event, Map<String, Object> parameter) throws ClientProtocolException, IOException, TimeoutException {

        // A blank target turns off the destination filter in send, so every queue bound for this
        // event receives it.
        String uuid = this.send("", event, new HashMap<String, String>(), parameter);

        return uuid;
    }

    /**
     * 廣播訊息
     *
     * @param event          event name
     * @param parameter      parameter
     * @return UUID string
     * @throws ClientProtocolException
     * @throws IOException
     * @throws TimeoutException
     */
    public String broadcast(String event, Map<String, String> customHeader, Map<String, Object> parameter) throws ClientProtocolException, IOException, TimeoutException {

        String uuid = this.send("", event, customHeader, parameter);

        return uuid;
    }

    /**
     * 發訊或廣播訊息
     *
     * @param targetAppId
     * @param event
     * @param parameter
     * @return
     */
    private String send(String targetAppId, String event, Map<String, String> customHeader, Map<String, Object> parameter) throws IOException, TimeoutException {

        // One id per call, shared by every message this call publishes and returned even when no
        // binding matches and nothing is sent.
        String uuid = UUID.randomUUID().toString();
        // Declared outside the try so the failure record can name the destination being handled
        // when the error occurred.
        String destination = "";
        Map<String, Object> messageMap = new HashMap<String, Object>();

        try (Channel channel = this.mqConnection.getChannel()) {

            // For a broadcast the empty target yields "dwmq_", which the filter below never
            // compares.
            String targetQueueName = this.attachPrefix(targetAppId);

            ServiceClientRequestContextProvider requestContextProvider = (ServiceClientRequestContextProvider) SpringContextUtils.getBean("serviceClientRequestContextProvider");
            Map<String, Object> requestHeader = requestContextProvider.getRequestHeader();

            Map<String, String> header = new HashMap<String, String>();
            // Header values are flattened to strings, so a number 3 is sent as "3".
            requestHeader.forEach((k, v) -> {
                header.put(k, String.valueOf(v));
            });

            // Applied after the request headers, so a custom entry wins on a shared key.
            header.putAll(customHeader);

            Map<String, Object> profile = requestContextProvider.getProfile();
            if (profile == null) {
                profile = new HashMap<String, Object>();
            }

            // This app's own exchange is read because other apps bound their queues to it; each
            // binding's destination is a subscriber queue.
            JSONArray jsonArray = this.rabbitMqRestClient.getExchangeBindings(this.exchangeName);

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {

                // Reset per binding so a failure names only the binding in progress, not one from
                // a previous iteration.
                destination = "";
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String routingKey = jsonObject.optString("routing_key", "");
                // Exact comparison: a binding key with topic wildcards only matches an event
                // spelled the same way.
                if (routingKey.equals(event)) {

                    messageMap = new HashMap<String, Object>();

                    //message data information
                    destination = jsonObject.optString("destination", "");

                    // The message carries this app's id as source, the subscriber's id without
                    // prefix as destination, and that binding's arguments for the consumer.
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap.put("profile", profile);
                    JSONObject arguments = jsonObject.optJSONObject("arguments");
                    dataMap.put("arguments", arguments.toMap());
                    dataMap.put("source", this.appId);
                    dataMap.put("destination", this.unattachPrefix(destination));
                    dataMap.put("uuid", uuid);
                    dataMap.put("event", event);
                    messageMap.put("data", dataMap);
                    messageMap.put("header", header);
                    messageMap.put("parameter", parameter);

                    String message = DWGsonProvider.getGson().toJson(messageMap, new TypeToken<Map<String, Object>>() {
                    }.getType());

                    //有指定群組並且不是自己的目標群組
                    if (StringUtils.isNoneBlank(targetAppId) && !destination.equals(targetQueueName)) {
                        // Skipped when a target is given and this binding's queue is not that
                        // target's; the message was already built but is neither sent nor logged.
                        continue;
                    }

                    // Published through the default exchange, which routes by queue name, so it
                    // reaches the bound queue directly rather than through the topic exchange.
                    channel.basicPublish("", destination, null, message.getBytes("UTF-8"));

                    this.saveEventLogOnSend(uuid, messageMap);
                }
            }

        } catch (Throwable e) {

            // The channel is already closed when this runs; the failure is logged and recorded,
            // then rethrown to the caller.
            String message = ExceptionUtils.getMessage(e);
            DWMq.log.error("[DWMq] send exception");
            DWMq.log.error("[DWMq] " + message, e);

            this.saveEventLogOnSendException(uuid, this.unattachPrefix(destination), e, messageMap);
            throw e;
        }

        return uuid;
    }

    /**
     * 開啟服務
     *
     * @throws IOException
     * @throws TimeoutException
     */
    private void startConsume() throws IOException, TimeoutException {

        // This channel is left open because the consumer runs on it for as long as the connection
        // lives.
        Channel channel = this.mqConnection.getChannel();

        DeliverCallback deliverCallback = (consumerTag, delivery) -> {

            String uuid = "";
            Map<String, Object> messageMap = new HashMap<String, Object>();
            try {

                // Acknowledged before parsing or invoking, so a delivery that fails later is only
                // logged and recorded, not redelivered.
                channel.basicAck(delivery.getEnvelope().getDeliveryTag(), false);

                String message = new String(delivery.getBody(), "UTF-8");

                messageMap = DWGsonProvider.getGson().fromJson(message, new TypeToken<Map<String, Object>>() {
                }.getType());

                // Reads back the layout written by send: data holds the routing details and
                // arguments, while header and parameter hold the payload.
                Map<String, Object> dataMap = (Map<String, Object>) messageMap.get("data");

                Map<String, Object> arguments = (Map<String, Object>) dataMap.get("arguments");
                String groupName = String.valueOf(arguments.get("groupName"));
                String methodName = String.valueOf(arguments.get("methodName"));
                String serviceName = String.valueOf(arguments.get("serviceName"));

                Map<String, Object> profile = (Map<String, Object>) dataMap.get("profile");

                String source = String.valueOf(dataMap.get("source"));
                uuid = String.valueOf(dataMap.get("uuid"));
                String event = String.valueOf(dataMap.get("event"));

                //profile
                ServiceClientRequestContextProvider requestContextProvider = (ServiceClientRequestContextProvider) SpringContextUtils.getBean("serviceClientRequestContextProvider");

                //清除thread requestContext
                requestContextProvider.removeRequestContext();

                // The thread's previous request context is cleared first so the service runs under
                // the sender's profile only, not leftovers from an earlier delivery.
                requestContextProvider.setProfile(profile);

                //paramter
                Map<String, String> header = (Map<String, String>) messageMap.get("header");
                Map<String, Object> parameter = (Map<String, Object>) messageMap.get("parameter");
                // Source, uuid and event are written over any header entries with the same names.
                header.put("source", source);
                header.put("uuid", uuid);
                header.put("event", event);

                // The service receives the headers and the original parameter map under these two
                // keys.
                Map<String, Object> parameterMap = new HashMap<String, Object>();
                parameterMap.put("headers", header);
                parameterMap.put("messageBody", parameter);

                DWParameters parameters = new DWDefaultParameters(parameterMap);

                //service invoke
                ServiceClientServiceProvider serviceProvider = (ServiceClientServiceProvider) SpringContextUtils.getBean("serviceClientServiceProvider");
                serviceProvider.invoke(groupName, serviceName, methodName, parameters, profile);

                // Only reached when the invocation returned without throwing.
                this.saveEventLogOnConsume(uuid, messageMap);

            } catch (Throwable e) {

                String message = ExceptionUtils.getMessage(e);
                DWMq.log.error("[DWMq] consume exception");
                DWMq.log.error("[DWMq] " + message, e);

                // If parsing failed before the uuid was read, the record carries an empty uuid and
                // whatever message map had been parsed.
                this.saveEventLogOnConsumeException(uuid, e, messageMap);
            }
        };

        // autoAck is off, hence the explicit ack at the top of the callback; the cancel callback
        // does nothing.
        channel.basicConsume(this.queueName, false, deliverCallback, consumerTag -> {
        });
    }

    /**
     * 建立exchange
     *
     * @param exchangeName destination exchange name
     * @throws IOException
     * @throws TimeoutException
     */
    private void createExchange(String exchangeName) throws IOException, TimeoutException {

        try (Channel channel = this.mqConnection.getChannel()) {
            // Durable topic exchange; redeclaring it with the same settings has no effect, so bind
            // may run repeatedly.
            channel.exchangeDeclare(exchangeName, BuiltinExchangeType.TOPIC, true);
        }
    }

    /**
     * 建立queue
     *
     * @throws IOException
     * @throws TimeoutException
     */
    private void createQueue() throws IOException, TimeoutException {

        try (Channel channel = this.mqConnection.getChannel()) {
            // Durable, not exclusive and not auto-deleted, so the queue and its bindings outlive
            // this connection.
            channel.queueDeclare(this.queueName, true, false, false, new HashMap<String, Object>());
        }
    }


    /**
     * exchange 綁定
     *
     * @param exchangeName destination exchange name
     * @throws IOException
     * @throws TimeoutException
     */
    private void bindExchange(String exchangeName, String event, Map<String, Object> arguments) throws IOException, TimeoutException {

        try (Channel channel = this.mqConnection.getChannel()) {
            // Binds only this app's queue, with the event as routing key.
            channel.queueBind(this.queueName, exchangeName, event, arguments);
        }
    }

    /**
     * exchange 解除綁定
     *
     * @param exchangeName destination exchange name
     * @throws IOException
     * @throws TimeoutException
     */
    private void unbindExchange(String exchangeName, String event, Map<String, Object> arguments) throws IOException, TimeoutException {

        try (Channel channel = this.mqConnection.getChannel()) {

            channel.queueUnbind(this.queueName, exchangeName, event, arguments);
        }
    }

    /**
     * append 字串 prefix
     *
     * @param s
     * @return
     */
    private String attachPrefix(String s) {

        // A null value yields "dwmq_null" because String.format prints null as text.
        s = String.format("dwmq_%s", s);

        return s;
    }

    /**
     * remove prefix 字串
     *
     * @param s
     * @return
     */
    private String unattachPrefix(String s) {

        // Removes every occurrence of the prefix, not only a leading one; "dwmq_sales" gives
        // "sales".
        s = s.replace(PREFIX, "");

        return s;
    }

    /**
     * send event content
     *
     * @param uuid
     * @param message
     */
    private void saveEventLogOnSend(String uuid, Map<String, Object> message) {

        Map<String, Object> content = new HashMap<String, Object>();
        content.put("message", message);

        // Status 0 marks success; the exception variants below use 1.
        this.saveEventLog("dwmq_send", uuid, 0, content);
    }

    /**
     * send exception event content
     *
     * @param uuid
     * @param destination
     * @param throwable
     * @param message
     */
    private void saveEventLogOnSendException(String uuid, String destination, final Throwable throwable, Map<String, Object> message) {

        // Both the root cause message and the full stack trace are stored alongside the message
        // that failed.
        String rootCauseMessage = ExceptionUtils.getRootCauseMessage(throwable);
        String stackTrace = ExceptionUtils.getStackTrace(throwable);

        Map<String, Object> content = new HashMap<String, Object>();
        content.put("uuid", uuid);
        content.put("destination", destination);
        content.put("rootCauseMessage", rootCauseMessage);
        content.put("stackTrace", stackTrace);
        content.put("message", message);

        this.saveEventLog("dwmq_send", uuid, 1, content);
    }

    /**
     * consume event content
     *
     * @param uuid
     * @param message
     */
    private void saveEventLogOnConsume(String uuid, Map<String, Object> message) {

        Map<String, Object> content = new HashMap<String, Object>();
        content.put("message", message);

        this.saveEventLog("dwmq_consume", uuid, 0, content);
    }

    /**
     * consume exception event content
     *
     * @param uuid
     * @param throwable
     * @param message
     */
    private void saveEventLogOnConsumeException(String uuid, final Throwable throwable, Map<String, Object> message) {

        // Unlike the send variant, no destination is recorded here.
        String rootCauseMessage = ExceptionUtils.getRootCauseMessage(throwable);
        String stackTrace = ExceptionUtils.getStackTrace(throwable);

        Map<String, Object> content = new HashMap<String, Object>();
        content.put("uuid", uuid);
        content.put("rootCauseMessage", rootCauseMessage);
        content.put("stackTrace", stackTrace);
        content.put("message", message);

        this.saveEventLog("dwmq_consume", uuid, 1, content);
    }

    /**
     * 存異動紀錄.
     *
     * @param event
     * @param uuid
     * @param status  0: success, 1: exception
     * @param content
     */
    private void saveEventLog(String event, String uuid, int status, Map<String, Object> content) {

        try {

            //時間戳記
            long timestamp = Calendar.getInstance().getTimeInMillis();
            // The timestamp is added into the caller's content map, which each caller builds
            // fresh.
            content.put("timestamp", timestamp);

            ServiceClientRequestContextProvider requestContextProvider = (ServiceClientRequestContextProvider) SpringContextUtils.getBean("serviceClientRequestContextProvider");
            // The empty string is passed as the default tenant id.
            String tenantId = requestContextProvider.getTenantId("");

            // 存異動紀錄.
            SaveEventLog saveEventLog = new SaveEventLog();
            saveEventLog.setEventId(uuid);
            saveEventLog.setEventName(event);
            saveEventLog.setEventType(0);
            saveEventLog.setTenantId(tenantId);
            saveEventLog.setStatus(status);
            saveEventLog.setContent(content);

            // Created on first use; later calls reuse the static client whatever appId they pass.
            initLmcClient(this.appId);
            LMCCLIENT_INSTANCE.saveEventLog(saveEventLog);

        } catch (Exception e) {

            // Any logging failure is swallowed here so it never breaks the send or consume it
            // records.
            String message = ExceptionUtils.getMessage(e);
            DWMq.log.error("[DWMq] " + message, e);
        }
    }

    /**
     * Lazily builds the shared LMC client from the configured LMC URL and app token; once built,
     * the appId argument is ignored.
     */
    public static void initLmcClient(String appId) {
        if (LMCCLIENT_INSTANCE == null) {
            ServiceClientConfigProvider configProvider = (ServiceClientConfigProvider) SpringContextUtils.getBean("serviceClientConfigProvider");
            String lmcUrl = configProvider.getLmcUrl();
            String appToken = configProvider.getIamApToken();
            String appSecret = null;
            LMCCLIENT_INSTANCE = new LMCClient(lmcUrl, appId, appToken, appSecret);
        }
    }
}
