/*
 * Base of every model node: an ID, which packages use as the key of their child maps, and a flag
 * marking library elements.
 */
package zuna.model;

import java.io.Serializable;

public class Element implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private boolean library;

	public Element(String id, boolean library) {
		this.id = id;
		this.library = library;
	}

	public String getID() {
		return id;
	}

	public boolean isLibrary() {
		return library;
	}
}
