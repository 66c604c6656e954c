// PENDING: compile-only placeholder; the real class replaces it in src/main/java.
package com.elrolix.adapter;
public class MaDefenseExlistAdapter extends android.widget.SimpleExpandableListAdapter {
	public MaDefenseExlistAdapter(android.content.Context c, java.util.List<String> g, java.util.List<java.util.List<com.tech.struct.StructChildDefense>> l) { super(c, null, 0, null, null, null, 0, null, null); }
}
