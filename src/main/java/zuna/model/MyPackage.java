/*
 * Model node of a package with a link to its parent and maps of child packages and classes keyed
 * by ID, so adding a child whose ID is already present replaces the earlier one.
 */
package zuna.model;

import java.util.HashMap;

import org.eclipse.jdt.core.IPackageFragment;

public class MyPackage extends Element {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so Java serialization skips it and a deserialized package has a null fragment.
	 */
	private transient IPackageFragment fragment;
	private MyPackage parent;
	private HashMap<String, MyPackage> packageChildren = new HashMap<String, MyPackage>();
	private HashMap<String, MyClass> classChildren = new HashMap<String, MyClass>();

	public MyPackage(String uri, IPackageFragment fragment) {
		super(uri, false);
		this.fragment = fragment;
	}

	public MyPackage(String uri, boolean library) {
		super(uri, library);
	}

	public MyPackage getParent() {
		return parent;
	}

	public void setParent(MyPackage parent) {
		this.parent = parent;
	}

	public void addPackageChild(MyPackage child) {
		packageChildren.put(child.getID(), child);
	}

	public void addClassChild(MyClass child) {
		classChildren.put(child.getID(), child);
	}

	public HashMap<String, MyClass> getClassChildren() {
		return classChildren;
	}
}
