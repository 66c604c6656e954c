// PENDING: compile-only placeholder; the real class replaces it in src/main/java.
package com.elrolix.adapter;
public class MaTeachAdapter extends android.widget.SimpleExpandableListAdapter {
	public MaTeachAdapter(android.content.Context c, String[] g, String[] l) { super(c, null, 0, null, null, null, 0, null, null); }
}
