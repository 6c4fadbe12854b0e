/*
 * Lists the queue command names, and each constant carries a camel-case string.
 */
package com.drarenor.app.queue;

@Deprecated
public enum Command {

    REGISTER("register"),
    REREGISTER("reRegister"),
    QUERY_REGISTER("queryRegister"),
    QUERY_EAI_REGISTER("queryEaiRegister"),
    INVOKE_SAAS_SERVICE("invokeSaasService"),
    INVOKE_TENANT_DAP_SERVICE("invokeTenantDapService"),
    INVOKE_DAP_SERVICE("invokeDapService"),
    INVOKE_THIS_DAP_SERVICE("invokeThisDapService"),
    INVOKE_OTHER_DAP_SERVICE("invokeOtherDapService"),
    BROADCAST("broadcast"),
    SEND_MESSAGE("sendMessage"),
    SEND_CONFIG("sendConfig"),
    SEND_DATA("sendData");

    private final String value;

    private Command(String value){
        this.value = value;
    }

    /**
     * toString returns that string, so INVOKE_DAP_SERVICE prints "invokeDapService". name() and
     * valueOf still use the constant name.
     */
    public String toString() {
        return value;
    }
}
