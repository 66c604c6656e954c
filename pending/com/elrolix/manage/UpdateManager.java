// PENDING: compile-only placeholder; the real class replaces it in src/main/java.
package com.elrolix.manage;
public class UpdateManager {
	public UpdateManager(android.content.Context c) {}
	public void checkUpdate() {}
}
