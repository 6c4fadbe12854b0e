/*
 * Holds one AMQP connection opened lazily from the given factory and hands out a new channel on
 * every call. It opens a fresh connection first when none exists yet or the current one has
 * closed. Closing each channel is left to the caller.
 */
package com.drarenor.app.serviceclient.mq;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class DWMqConnection {

    /**
     * rabbitmq connection factory.
     */
    private ConnectionFactory connectionFactory = null;

    private Connection connection = null;

    /**
     * 初始化.
     * @param connectionFactory
     */
    public DWMqConnection(ConnectionFactory connectionFactory) {

        this.connectionFactory = connectionFactory;
    }

    /**
     * 取得 channel.
     * @return Channel
     * @throws IOException
     * @throws TimeoutException 
     */
    public Channel getChannel() throws IOException, TimeoutException {

         if(this.connection == null) {
             this.connection = this.connectionFactory.newConnection();
         }
        
        // A connection that dropped or was closed is replaced rather than reused, so callers
        // always get a channel on a live connection.
        if(!this.connection.isOpen()) {
            this.connection = this.connectionFactory.newConnection();
        }
    	
        Channel channel = this.connection.createChannel();

        return channel;
    }
}
