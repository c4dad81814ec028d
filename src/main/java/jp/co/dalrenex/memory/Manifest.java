/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package jp.co.dalrenex.memory;

public final class Manifest {
	 public static final class permission {
		    public static final String C2D_MESSAGE = "jp.co.dalrenex.memory.permission.C2D_MESSAGE";
	    }
}
