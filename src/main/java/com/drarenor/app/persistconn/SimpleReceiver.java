/*
 * Handles one queue message as a JSON request. It checks that the message is non-blank, parses it
 * as JSON and requires four name keys. It then invokes the named service through
 * InvokeThisDapService and reports through the inherited onSuccess or onFail. Each failure reports
 * a JSON object whose "message" key holds the reason; parse and invocation failures put the full
 * stack trace there and also log it.
 */
package com.drarenor.app.persistconn;

import com.drarenor.app.persistconn.client.InvokeThisDapService;
import com.drarenor.app.queue.DWQueueReceiver;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

public class SimpleReceiver extends DWQueueReceiver {
	private static Log log = LogFactory.getLog(SimpleReceiver.class);
	private static final String TAG = "[SimpleReceiver] ";

	@Override
	public void onReceive(String message) {
		// Whitespace-only text counts as blank and is rejected before any parsing.
		if(StringUtils.isBlank(message)){
			JSONObject messageBlankJo = new JSONObject();
			messageBlankJo.put("message", "message can't be null or empty");
			super.onFail(messageBlankJo.toString());
			return;
		}

		JSONObject jo;

		try {
			jo = new JSONObject(message);
		}catch (Exception e){
			String errorMessage = ExceptionUtils.getStackTrace(e);
			log.error(TAG + errorMessage);
			JSONObject jsonFormatErrorJo = new JSONObject();
			jsonFormatErrorJo.put("message", errorMessage );
			super.onFail(jsonFormatErrorJo.toString());
			return;
		}

		// All four keys must be present; a message lacking any one of them is rejected.
		// "parameter" is optional.
		if(!jo.has("apName") || !jo.has("moduleName") || !jo.has("serviceName") || !jo.has("methodName")){
			JSONObject formatErrorJo = new JSONObject();
			formatErrorJo.put("message", "message must contain apName or moduleName or serviceName or methodName");
			super.onFail(formatErrorJo.toString());
			return;
		}

		// optString turns a non-string value into its text, so "methodName": 5 becomes "5".
		String apName = jo.optString("apName", "");
		String moduleName = jo.optString("moduleName", "");
		String serviceName = jo.optString("serviceName", "");
		String methodName = jo.optString("methodName" , "");
		// When "parameter" is missing, "{}" yields an empty map. A nested JSON object comes back
		// as its JSON text, which the JSONObject constructor below parses again.
		String parameter = jo.optString("parameter" , "{}");

		try {
			// 設置要 invoke 的 DWResourcePojo
			DWResourcePojo pojo = new DWResourcePojo(apName, moduleName, serviceName, methodName, new JSONObject(parameter).toMap());
			InvokeThisDapService rpcClient = new InvokeThisDapService(pojo);
			String result = rpcClient.invoke();
			super.onSuccess(result);

		} catch (Exception e) {
			// A parameter that is no JSON object, or any exception from the invoked service, becomes
			// onFail with its stack trace.
			String errorMessage = ExceptionUtils.getStackTrace(e);
			log.error(TAG + errorMessage);
			JSONObject errorJo = new JSONObject();
			errorJo.put("message", errorMessage );
			super.onFail(errorJo.toString());
		}
	}
}
