// PENDING: compile-only placeholder; the real class replaces it in src/main/java.
package com.welrero;
public class MaAlarmPlaybackActivity extends MaBaseActivity {}
