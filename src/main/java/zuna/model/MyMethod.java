/*
 * Model node of a method, keyed by the name makeMethodFullName builds from its binding, holding
 * its owner, modifier flags, statement count, identifiers, parameters, the methods it calls and
 * the fields it references. The project constructor sets only the key and owner; everything else
 * arrives through the setters and add methods. Library methods use the second constructor and have
 * no owner until setParent is called.
 */
package zuna.model;

import java.util.ArrayList;

import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;

public class MyMethod extends Element {

	private static final long serialVersionUID = 1L;

	private MyClass parent;
	private boolean constructor;
	private boolean isPublic;
	private boolean isPrivate;
	private boolean isProtected;
	private boolean isStatic;
	private boolean isAbstract;
	private boolean override;
	private boolean support;
	/**
	 * Number of statements in the body; the test expects 3 for Cart.of and 0 for an abstract
	 * interface method.
	 */
	private int statementCnt;
	private MyIdentifier identifier;
	private ArrayList<MyParameter> parameters = new ArrayList<MyParameter>();
	private ArrayList<MyMethod> fanOut = new ArrayList<MyMethod>();
	private ArrayList<MyField> referencedField = new ArrayList<MyField>();

	public MyMethod(MethodDeclaration md, IMethodBinding methodBinding, MyClass parent) {
		super(makeMethodFullName(methodBinding), false);
		this.parent = parent;
	}

	// A method of a library, reached through a call from the project.
	public MyMethod(String id, boolean library) {
		super(id, library);
	}

	/**
	 * The method key: declaring class's qualified name + "." + name + "(" + each parameter type's
	 * name followed by a space + ")", e.g. "shop.model.Cart.add(Item int )".
	 */
	public static String makeMethodFullName(IMethodBinding methodBinding) {
		// ITypeBinding.getName keeps type arguments and drops the package, so put(List<String>,
		// int) gives "shop.model.Cart.put(List<String> int )"; no parameters gives "()", and a
		// constructor takes the class's simple name, as in "shop.model.Cart.Cart(int )".
		String name = methodBinding.getDeclaringClass().getQualifiedName() + "." + methodBinding.getName() + "(";
		for(ITypeBinding typeBinding : methodBinding.getParameterTypes()) {
			name += typeBinding.getName() + " ";
		}
		return name + ")";
	}

	public MyClass getParent() {
		return parent;
	}

	public void setParent(MyClass parent) {
		this.parent = parent;
	}

	public boolean isConstructor() {
		return constructor;
	}

	public void setConstructor(boolean constructor) {
		this.constructor = constructor;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public boolean isProtected() {
		return isProtected;
	}

	public void setProtected(boolean isProtected) {
		this.isProtected = isProtected;
	}

	public boolean isStatic() {
		return isStatic;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	public boolean isAbstract() {
		return isAbstract;
	}

	public void setAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	public boolean isOverride() {
		return override;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}

	public boolean isSupport() {
		return support;
	}

	public void setSupport(boolean support) {
		this.support = support;
	}

	public int getStatementCnt() {
		return statementCnt;
	}

	public void setStatementCnt(int statementCnt) {
		this.statementCnt = statementCnt;
	}

	public MyIdentifier getIdentifier() {
		return identifier;
	}

	public void setIdentifier(MyIdentifier identifier) {
		this.identifier = identifier;
	}

	public ArrayList<MyParameter> getParameters() {
		return parameters;
	}

	public void setParameters(ArrayList<MyParameter> parameters) {
		// Replaces the list object instead of copying into it, so the caller's list becomes the
		// method's own.
		this.parameters = parameters;
	}

	public void addFanOutMethod(MyMethod method) {
		// Duplicates are dropped by identity, so repeated calls to one target appear once, in
		// order of first call.
		if(!fanOut.contains(method))
			fanOut.add(method);
	}

	public ArrayList<MyMethod> getFanOut() {
		return fanOut;
	}

	public void addReffedField(MyField field) {
		if(!referencedField.contains(field))
			referencedField.add(field);
	}

	public ArrayList<MyField> getReferencedField() {
		return referencedField;
	}
}
