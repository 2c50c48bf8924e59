/*
 * Model node of a method parameter, whose ID joins the method key and the name, e.g.
 * "shop.model.Cart.put(List<String> int ).names".
 */
package zuna.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.SingleVariableDeclaration;

public class MyParameter extends Element {

	private static final long serialVersionUID = 1L;

	private String name;

	public MyParameter(MyMethod method, String name) {
		super(method.getID() + "." + name, false);
		this.name = name;
	}

	// One parameter per declared one, in the order of the declaration.
	public static ArrayList<MyParameter> createParameters(MyMethod method, List<SingleVariableDeclaration> declarations) {
		// An empty declaration list gives an empty list; the method must already have its final
		// ID, since each parameter ID is taken from it here.
		ArrayList<MyParameter> parameters = new ArrayList<MyParameter>();
		for(SingleVariableDeclaration declaration : declarations) {
			parameters.add(new MyParameter(method, declaration.getName().getIdentifier()));
		}
		return parameters;
	}

	public String getName() {
		return name;
	}
}
