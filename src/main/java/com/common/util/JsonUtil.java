/*
 * Converts between JSON text and Java objects with a shared Jackson ObjectMapper configured by
 * generateMapper. The fromJson methods pass a String target through untouched, and when reading
 * fails they print the stack trace and return null. The toJson methods pass a String source
 * through and let IOException reach the caller.
 */
package com.common.util;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

public class JsonUtil {

    /**
     * Shared by fromJson, toJson(T) and mapper(); ALWAYS writes every property, including those
     * that are null.
     */
    private static ObjectMapper MAPPER = generateMapper(JsonSerialize.Inclusion.ALWAYS);

    private JsonUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            if (clazz.equals(String.class)) {
                // A String target returns the raw text unparsed, so a JSON string literal keeps
                // its quotes.
                return (T) json;
            }
            return MAPPER.readValue(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, TypeReference<?> typeReference) {
        try {
            if (typeReference.getType().equals(String.class)) {
                return (T) json;
            }
            return (T) MAPPER.readValue(json, typeReference);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> String toJson(T src) throws IOException {
        if (src instanceof String) {
            return (String) src;
        }
        return MAPPER.writeValueAsString(src);
    }

    public static <T> String toJson(T src, JsonSerialize.Inclusion inclusion) throws IOException {
        if (src instanceof String) {
            return (String) src;
        }
        // A new mapper is built on every call, so a custom inclusion such as NON_NULL does not
        // change the shared MAPPER.
        ObjectMapper customMapper = generateMapper(inclusion);
        return customMapper.writeValueAsString(src);
    }

    public static <T> String toJson(T src, ObjectMapper mapper) throws IOException {
        if (mapper == null) {
            // A null mapper returns null before the String check, so even a String source gives
            // null.
            return null;
        } else if (src instanceof String) {
            return (String) src;
        }
        return mapper.writeValueAsString(src);
    }

    public static ObjectMapper mapper() {
        return MAPPER;
    }

    private static ObjectMapper generateMapper(JsonSerialize.Inclusion inclusion) {
        ObjectMapper customMapper = new ObjectMapper();
        customMapper.setSerializationInclusion(inclusion);
        customMapper
                .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        customMapper
                .configure(DeserializationConfig.Feature.FAIL_ON_NUMBERS_FOR_ENUMS, true);
        customMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        return customMapper;
    }

}
