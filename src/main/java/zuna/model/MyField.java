/*
 * Model node of a field: its type as written in the source, such as "Cart" or "int", and the
 * methods that reference it, each kept once by identity.
 */
package zuna.model;

import java.util.ArrayList;

import org.eclipse.jdt.core.dom.FieldDeclaration;

public class MyField extends Element {

	private static final long serialVersionUID = 1L;

	private String type;
	private ArrayList<MyMethod> referencingMethods = new ArrayList<MyMethod>();

	public MyField(String id, String type, MyClass parent, FieldDeclaration fieldDeclaration) {
		super(id, false);
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void addReferencingMethod(MyMethod method) {
		if(!referencingMethods.contains(method))
			referencingMethods.add(method);
	}

	public ArrayList<MyMethod> getReferencingMethods() {
		return referencingMethods;
	}
}
