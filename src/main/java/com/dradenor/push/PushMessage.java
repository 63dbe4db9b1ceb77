/*
 * Turns notifications from three push SDKs into one title, content and extras shape, then gives it
 * to JS as a WritableMap or as a JSON string. Each vendor constructor sets title and content
 * first, then copies that vendor's extras.
 */
package com.dradenor.push;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.jpush.android.api.NotificationMessage;

/**
 * A push message as JS receives it: title, content and the extras the vendor attached.
 */
public class PushMessage {
    private final String title;
    private final String content;
    /**
     * Insertion order is kept, so extras come out in the order they were copied. A later key with
     * the same name overwrites an earlier one.
     */
    private final Map<String, Object> extras = new LinkedHashMap<>();

    public PushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * JPush carries its extras as a JSON object string.
     */
    public PushMessage(NotificationMessage message) {
        this(message.notificationTitle, message.notificationContent);
        // Null or empty extras are skipped, so only a non-empty string reaches the JSON parser.
        if (message.notificationExtras != null && !message.notificationExtras.isEmpty()) {
            extras.putAll(JSON.parseObject(message.notificationExtras));
        }
    }

    public PushMessage(MiPushMessage message) {
        this(message.getTitle(), message.getContent());
        if (message.getExtra() != null) {
            extras.putAll(message.getExtra());
        }
    }

    public PushMessage(UPSNotificationMessage message) {
        this(message.getTitle(), message.getContent());
        if (message.getParams() != null) {
            extras.putAll(message.getParams());
        }
    }

    public WritableMap toWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putString("title", title);
        map.putString("content", content);
        // makeNativeMap turns the extras map into a React Native map for the bridge.
        map.putMap("extras", Arguments.makeNativeMap(extras));
        return map;
    }

    /**
     * The same fields as toWritableMap, as a JSON object string.
     */
    @Override
    public String toString() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("title", title);
        map.put("content", content);
        map.put("extras", extras);
        // WriteMapNullValue keeps null fields, so a message with no title gives "title":null
        // instead of dropping the key.
        return JSON.toJSONString(map, SerializerFeature.WriteMapNullValue);
    }
}
