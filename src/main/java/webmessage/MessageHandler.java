/*
 * Abstract base for a named message handler. Subclasses supply the name and the read, write,
 * respond, invoke and reset operations, while the on* hooks default to doing nothing. Only
 * dispatch is concrete, and it drives write on a channel that the host prepares.
 */
package webmessage;

import android.net.Uri;
import android.view.InputEvent;

import channels.MessageChannel;
import channels.MessageChannelHost;

import closeables.ResourceCloser;

import config.ConfigChange;

import helpers.HelperInput;

import java.util.List;

import listeners.MessageListener;

import messages.RawMessage;

import readers.MessageReader;

import requests.RequestContext;

import responses.Response;

public abstract class MessageHandler {
    /**
     * Shared by every handler, and volatile so that a value set on one thread is seen by others.
     */
    public static volatile MessageListener listener;

    public abstract String getName();

    public abstract Object handleInput(Uri uri, InputEvent inputEvent, MessageReader messageReader);

    public abstract Object handleMessage(RawMessage rawMessage, MessageReader messageReader);

    public abstract Object handleRequest(HelperInput helperInput, MessageReader messageReader);

    public abstract Object handleUri(Uri uri, MessageReader messageReader);

    public abstract Response invoke(RequestContext requestContext, List list);

    public abstract Object readResponse(MessageReader messageReader);

    public abstract Response respond(RequestContext requestContext, Object obj);

    public abstract void reset();

    public abstract void write(MessageChannel messageChannel, Object obj);

    public void onBegin(long j) {
    }

    public void onCancel(long j) {
    }

    public void onComplete(long j) {
    }

    public void onConfigure(ConfigChange configChange) {
    }

    public void onEnd(long j) {
    }

    public void onError(int port) {
    }

    public void onProgress(int port, long j) {
    }

    public void onRange(int index, long min, long j2) {
    }

    public void onStart(int index) {
    }

    public MessageHandler() {
    }

    public MessageHandler(int i) {
    }

    /**
     * A null object returns before any channel is prepared. Otherwise the channel named by getName
     * is written and executed, then closed once: with the thrown error before it is rethrown, or
     * with null after success.
     */
    public void dispatch(MessageChannelHost host, Object obj) {
        if (obj == null) {
            return;
        }
        MessageChannel channel = host.prepare(getName());
        try {
            write(channel, obj);
            channel.execute();
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                ResourceCloser.close(channel, th);
            }
        }
        ResourceCloser.close(channel, null);
    }
}
