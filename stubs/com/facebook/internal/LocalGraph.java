// Stand-in for the Facebook SDK: the Facebook data the stand-in answers with, read from settings.
package com.facebook.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The settings (Java system properties) that stand for Facebook's data:
 * {@code facebook.user=<id>[:<name>[:<email>]]} (the user who signs in),
 * {@code facebook.friends=<id>:<name>,...} and
 * {@code facebook.requests=<requestId>:<fromId>:<message>,...} (the user's app requests; a
 * deleted one is gone for the rest of the process).
 */
public final class LocalGraph {

    private static final Set<String> deletedRequests = Collections.synchronizedSet(new HashSet<String>());
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    private LocalGraph() {
    }

    /** {id, name or null, email or null}, or null when no user is set. */
    public static String[] user() {
        String setting = setting("facebook.user");
        if (setting == null) {
            return null;
        }
        String[] parts = setting.split(":", 3);
        return new String[]{parts[0], part(parts, 1), part(parts, 2)};
    }

    /** Each {id, name or null}. */
    public static List<String[]> friends() {
        List<String[]> list = new ArrayList<String[]>();
        for (String entry : entries("facebook.friends")) {
            String[] parts = entry.split(":", 2);
            list.add(new String[]{parts[0], part(parts, 1)});
        }
        return list;
    }

    /** Each {requestId, fromId, message or null}, without the deleted ones. */
    public static List<String[]> requests() {
        List<String[]> list = new ArrayList<String[]>();
        for (String entry : entries("facebook.requests")) {
            String[] parts = entry.split(":", 3);
            if (parts.length >= 2 && !deletedRequests.contains(parts[0])) {
                list.add(new String[]{parts[0], parts[1], part(parts, 2)});
            }
        }
        return list;
    }

    /** False when there is no such request (left). */
    public static boolean deleteRequest(String requestId) {
        for (String[] request : requests()) {
            if (request[0].equals(requestId)) {
                return deletedRequests.add(requestId);
            }
        }
        return false;
    }

    /** A fresh numeric id (request ids, post ids). */
    public static String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private static String setting(String key) {
        String value = System.getProperty(key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private static List<String> entries(String key) {
        List<String> list = new ArrayList<String>();
        String setting = setting(key);
        if (setting != null) {
            for (String entry : setting.split(",")) {
                if (!entry.trim().isEmpty()) {
                    list.add(entry.trim());
                }
            }
        }
        return list;
    }

    private static String part(String[] parts, int i) {
        return parts.length > i && !parts[i].isEmpty() ? parts[i] : null;
    }
}
