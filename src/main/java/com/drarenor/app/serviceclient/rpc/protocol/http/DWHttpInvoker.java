/*
 * Executes an invocation either in-process or over HTTP. If the target is a DWDapInvTarget whose
 * appId matches this app's configured appId, and the local service provider contains the method,
 * the call goes to invokeSameApp. The returned object is then converted to the requested type
 * through a Gson round trip. Otherwise DWHttpRequestConverter builds an HttpClient request, the
 * message headers are copied onto it, a non-null entity is sent as JSON for entity-carrying
 * methods, and DWHttpClient executes it with the target type.
 */
package com.drarenor.app.serviceclient.rpc.protocol.http;

import com.obnenia.component.serviceclient.api.ServiceClientServiceProvider;
import com.drarenor.app.container.exceptions.DWInvocationException;
import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.app.serviceclient.exception.DWLocalInvocationException;
import com.drarenor.app.serviceclient.rpc.DWDapInvTarget;
import com.drarenor.app.serviceclient.rpc.IDWInvMessage;
import com.drarenor.app.serviceclient.rpc.IDWInvocation;
import com.drarenor.app.serviceclient.rpc.IDWInvoker;
import com.drarenor.app.serviceclient.rpc.protocol.IDWInvTarget;
import com.drarenor.http.client.DWHttpClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.springframework.core.env.Environment;

/**
 *     dwapp协议解析后进行处理。
 * 
 *      已支持http和https协议的处理 <BR/>
 * 
 */
public class DWHttpInvoker implements IDWInvoker {
	
	/**
	 * Read once from the Spring environment; when it is null, every call goes over HTTP.
	 */
	String appId;
	
	public DWHttpInvoker(){
		Environment environment = SpringContextUtils.getEnvironment();
		this.appId = environment.getProperty("appId");
	}

	/*
	 * 默认dwapp转换为http协议。
	 */
	@Override
	public <R> R invoke(IDWInvocation invocation, Class<R> resultType)
			throws DWInvocationException, IOException {
		// A Class is a Type, so this simply delegates to the Type overload.
		return this.invoke(invocation, (Type) resultType);
	}

	/**
	 * Serializes and re-parses so that a local result takes the same shape a remote JSON response
	 * would, e.g. a Map result requested as a bean class comes back as that bean.
	 */
	private <R> R convert(Object result, Type entityTypeOfR) throws DWLocalInvocationException {
		Gson gson = DWGsonProvider.getGson();
		String jsonString = gson.toJson(result);

		// for String data
		if (entityTypeOfR == String.class) {
			// The JSON text is returned as is, so a String result keeps its JSON quoting, e.g. abc
			// comes back as "abc".
			return (R) jsonString;
		} else {
			return gson.fromJson(jsonString, entityTypeOfR);
		}
	}

	/*
	 * 默认dwapp转换为http协议。
	 */
	@Override
	public <R> R invoke(IDWInvocation invocation, Type entityTypeOfR)
			throws DWInvocationException, IOException {

		/**
		 * 如果是相同应用且包含目标服务，先在本地调用
		 */
		if (isSameApp(invocation.getTarget())) {
			DWDapInvTarget thisDapInvTarget = (DWDapInvTarget) invocation.getTarget();
			String moduleName = thisDapInvTarget.getModuleName();
			String interfaceName = thisDapInvTarget.getInterfaceName();
			String methodName = thisDapInvTarget.getMethodName();
			Object entity = invocation.getMessage().getEntity();
			ServiceClientServiceProvider serviceProvider = (ServiceClientServiceProvider) SpringContextUtils
					.getBean("serviceClientServiceProvider");
			// If the local provider lacks the method, execution falls through to the HTTP path
			// even for the same app.
			boolean sameAppContain = serviceProvider.isSameAppContain(moduleName, interfaceName, methodName, entity);
			if (sameAppContain) {
				return convert(serviceProvider.invokeSameApp(moduleName, interfaceName, methodName, entity), entityTypeOfR);
			}
		}

		DWHttpClient client = new DWHttpClient();
		HttpUriRequest request = DWHttpRequestConverter.convert(invocation);

		IDWInvMessage message = invocation.getMessage();
		Map<String, String> headers = message.getHeaders();

		// 复制header
		headers.entrySet().stream().forEach(item -> request.addHeader(item.getKey(), item.getValue()));

		// Only POST and PUT requests from the converter carry an entity; for GET and DELETE the
		// message entity is ignored.
		if (request instanceof HttpEntityEnclosingRequest) {
			Object entity = invocation.getMessage().getEntity();

			if (entity != null) {
				// 序列化传递
				Gson gson = DWGsonProvider.getGson();
				String json = gson.toJson(entity);

				StringEntity stringEntity = new StringEntity(json, ContentType.APPLICATION_JSON);
				((HttpEntityEnclosingRequest) request).setEntity(stringEntity);
			}
		}

		// Unchecked cast: the actual type is whatever DWHttpClient produced for entityTypeOfR.
		return (R) client.execute(request, entityTypeOfR);
	}

	/**
	 * 即服务调用是相同应用，还是跨应用调用。目标AppId与当前配置的appId相同（忽略大小写）即为相同应用
	 * 
	 * @param invocationTarget
	 * @return
	 */
	private boolean isSameApp(IDWInvTarget invocationTarget) {
		if (invocationTarget instanceof DWDapInvTarget) {
			DWDapInvTarget dapInvTarget = (DWDapInvTarget) invocationTarget;
			String targetAppId = dapInvTarget.getAppId();
			// Case-insensitive, e.g. MyApp matches myapp; a null target appId never matches.
			return appId == null ? false : appId.equalsIgnoreCase(targetAppId);
		}
		return false;
	}
}
