/*
 * Wraps the RabbitMQ management HTTP API for one broker and virtual host: each method builds a URL
 * from the protocol, host, optional port and vhost set in the constructor, sends one GET or PUT
 * with a Basic authorization header, and either parses a JSON array or discards the response. Each
 * call opens and closes its own HTTP client, so the only shared state is the five
 * immutable-in-practice connection fields. Nothing enforces an order, but permissions and the
 * policy refer to the vhost, so creating the vhost first is expected.
 */
package com.drarenor.app.serviceclient.mq;

import java.io.IOException;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RabbitMqRestClient {

	private String protocol = null;
	private String host = null;
	private String vhost = null;
	private String authorization = null;
	private String webPort = null;

	/**
	 * The basic argument is placed after "Basic " unchanged, so it must already be the encoded
	 * credential token, not a raw user and password.
	 */
	public RabbitMqRestClient(String protocol, String host, String vhost, String basic, String webPort) {
		this.protocol = protocol;
		this.host = host;
		this.vhost = vhost;
		this.authorization = String.format("Basic %s", basic);
		this.webPort = webPort;
	}

	/**
	 * get queue bindings
	 * 
	 * @param queueName
	 * @return JSONArray
	 * @throws IOException
	 */
	public JSONArray getQueueBindings(String queueName) throws IOException {

		try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
			HttpResponse response = null;
			String uri = null;
			if (this.webPort != null && !this.webPort.trim().equals("")) {
				uri = String.format("%s://%s:%s/api/queues/%s/%s/bindings", this.protocol, this.host, this.webPort, this.vhost, queueName);
			} else {
				uri = String.format("%s://%s/api/queues/%s/%s/bindings", this.protocol, this.host, this.vhost, queueName);
			}
			HttpGet httpGet = new HttpGet(uri);
			httpGet.addHeader("authorization", this.authorization);
			response = httpClient.execute(httpGet);

			// Any status other than 200 yields an empty array, so a caller cannot tell a failed
			// lookup from a queue with no bindings; requireNonNull turns a null response into a
			// NullPointerException.
			if (Objects.requireNonNull(response).getStatusLine().getStatusCode() != 200) {
				return new JSONArray();
			}

			// The body is decoded as UTF-8 and must be a JSON array, otherwise the JSONArray
			// constructor throws an unchecked exception.
			String responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
			JSONArray jsonArray = new JSONArray(responseBody);

			return jsonArray;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * get exchange bindings
	 * @param exchangeName
	 * @return JSONArray
	 * @throws IOException
	 */
	public JSONArray getExchangeBindings(String exchangeName) throws IOException {

		try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
			HttpResponse response = null;
			String uri = null;
			if (this.webPort != null && !this.webPort.trim().equals("")) {
				// Requests only the bindings whose source is this exchange, with the same port
				// rule and unencoded names as the queue lookup.
				uri = String.format("%s://%s:%s/api/exchanges/%s/%s/bindings/source", this.protocol, this.host, this.webPort, this.vhost, exchangeName);
			} else {
				uri = String.format("%s://%s/api/exchanges/%s/%s/bindings/source", this.protocol, this.host, this.vhost, exchangeName);
			}
			HttpGet httpGet = new HttpGet(uri);
			httpGet.addHeader("authorization", this.authorization);
			response = httpClient.execute(httpGet);

			// As with queue bindings, a non-200 status collapses to an empty array.
			if (Objects.requireNonNull(response).getStatusLine().getStatusCode() != 200) {
				return new JSONArray();
			}

			String responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
			JSONArray jsonArray = new JSONArray(responseBody);

			return jsonArray;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * create user
	 * @param username
	 * @param password
	 * @throws IOException
	 */
	public void createUser(String username, String password) throws IOException {

		try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
			String uri = null;
			if (this.webPort != null && !this.webPort.trim().equals("")) {
				// Users are server-wide, so this path has no vhost segment.
				uri = String.format("%s://%s:%s/api/users/%s", this.protocol, this.host, this.webPort, username);
			} else {
				uri = String.format("%s://%s/api/users/%s", this.protocol, this.host, username);
			}
			HttpPut httpPut = new HttpPut(uri);
			httpPut.addHeader("authorization", this.authorization);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("password", password);
			// The body sets the password and a fixed "none" tags value; sending it again for an
			// existing user replaces that user's settings with these.
			jsonObject.put("tags", "none");
			HttpEntity stringEntity = new StringEntity(jsonObject.toString());
			httpPut.setEntity(stringEntity);
			httpClient.execute(httpPut);

		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * create new virtual host
	 * @throws IOException
	 */
	public void createVhost() throws IOException {

		try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
			String uri = null;
			if (this.webPort != null && !this.webPort.trim().equals("")) {
				uri = String.format("%s://%s:%s/api/vhosts/%s", this.protocol, this.host, this.webPort, this.vhost);
			} else {
				uri = String.format("%s://%s/api/vhosts/%s", this.protocol, this.host, this.vhost);
			}
			HttpPut httpPut = new HttpPut(uri);
			httpPut.addHeader("authorization", this.authorization);
			// The PUT carries no body; only the vhost name in the path defines it.
			httpClient.execute(httpPut);

		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * add vhost policy
	 * @throws IOException
	 */
	public void addVhostPolicy() throws IOException {

		try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
			String uri = null;
			if (this.webPort != null && !this.webPort.trim().equals("")) {
				// The policy name is fixed as "ha-all", so repeated calls overwrite the same
				// policy in this vhost instead of adding new ones.
				uri = String.format("%s://%s:%s/api/policies/%s/ha-all", this.protocol, this.host, this.webPort, this.vhost);
			} else {
				uri = String.format("%s://%s/api/policies/%s/ha-all", this.protocol, this.host, this.vhost);
			}
			HttpPut httpPut = new HttpPut(uri);
			httpPut.addHeader("authorization", this.authorization);

			JSONObject definitionJsonObject = new JSONObject();
			// Mirrors queues to all nodes and syncs new mirrors automatically.
			definitionJsonObject.put("ha-mode", "all");
			definitionJsonObject.put("ha-sync-mode", "automatic");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pattern", "");
			jsonObject.put("apply-to", "all");
			jsonObject.put("definition", definitionJsonObject);

			HttpEntity stringEntity = new StringEntity(jsonObject.toString());
			httpPut.setEntity(stringEntity);
			httpClient.execute(httpPut);

		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * add permission
	 * @param username
	 * @throws IOException
	 */
	public void addUserPermission(String username) throws IOException {

		try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
			String uri = null;
			if (this.webPort != null && !this.webPort.trim().equals("")) {
				uri = String.format("%s://%s:%s/api/permissions/%s/%s", this.protocol, this.host, this.webPort, this.vhost, username);
			} else {
				uri = String.format("%s://%s/api/permissions/%s/%s", this.protocol, this.host, this.vhost, username);
			}
			HttpPut httpPut = new HttpPut(uri);
			httpPut.addHeader("authorization", this.authorization);

			JSONObject jsonObject = new JSONObject();
			// Each pattern ".*" matches every resource name, granting configure, write and read on
			// everything in this vhost.
			jsonObject.put("configure", ".*");
			jsonObject.put("write", ".*");
			jsonObject.put("read", ".*");

			HttpEntity stringEntity = new StringEntity(jsonObject.toString());
			httpPut.setEntity(stringEntity);
			httpClient.execute(httpPut);

		} catch (IOException e) {
			throw e;
		}
	}
}
