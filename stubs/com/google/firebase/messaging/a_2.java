// Stand-in for Firebase FirebaseMessaging (obfuscated com.google.firebase.messaging.a).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static a_2 a() { return INSTANCE; }

    public void a(String topic) { topics.add(topic); }

    public void b(String topic) { topics.remove(topic); }
}
