// PENDING: compile-only placeholder; the real class replaces it in src/main/java.
package com.elrolix.adapter;
public class MaAddDeviceAdapter extends android.widget.ArrayAdapter<Object> {
	public MaAddDeviceAdapter(android.content.Context c, java.util.List<com.tech.struct.StructDevRegInfoUnReadInfo> l) { super(c, 0); }
}
