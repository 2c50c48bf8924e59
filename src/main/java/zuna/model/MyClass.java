/*
 * Model node of one class, interface or enum of the project, or of a library class reached by a
 * call, holding the name of its outer class, the fields and methods it owns, and the classes it
 * uses.
 */
package zuna.model;

import java.util.ArrayList;

import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class MyClass extends Element {

	private static final long serialVersionUID = 1L;

	/**
	 * Null for a top-level class; "shop.model.Cart" for Cart.Item, as the test expects.
	 */
	private String outterClassUri;
	private ArrayList<MyField> ownedFields = new ArrayList<MyField>();
	private ArrayList<MyMethod> ownedMethods = new ArrayList<MyMethod>();
	private ArrayList<MyClass> usesClasses = new ArrayList<MyClass>();

	public MyClass(String id, TypeDeclaration typeDeclaration, CompilationUnit cu, MyPackage parent) {
		super(id, false);
	}

	public MyClass(String id, EnumDeclaration enumDeclaration, MyPackage parent) {
		super(id, false);
	}

	// A class of a library, reached through a call from the project.
	public MyClass(String id, MyPackage parent) {
		super(id, true);
	}

	public String getOutterClassUri() {
		return outterClassUri;
	}

	public void setOutterClassUri(String outterClassUri) {
		this.outterClassUri = outterClassUri;
	}

	public void addOwendField(MyField field) {
		ownedFields.add(field);
	}

	public void addMethod(MyMethod method) {
		ownedMethods.add(method);
	}

	public ArrayList<MyMethod> getOwnedMethods() {
		return ownedMethods;
	}

	/**
	 * Element does not override equals, so contains compares identity: one object is kept once,
	 * but two objects with the same ID are both kept.
	 */
	public void addUsesClasses(MyClass usedClass) {
		if(!usesClasses.contains(usedClass))
			usesClasses.add(usedClass);
	}

	public ArrayList<MyClass> getUsesClasses() {
		return usesClasses;
	}
}
