/*
 * Builds an in-memory model of a Java code base from Eclipse JDT syntax trees: packages, classes,
 * methods, fields and parameters, each held in a string-keyed map. Packages are created first
 * through createPackage or createProjectPackage. makeClassNode and makeEnumNode then add classes,
 * their fields and their methods, and createMethod gathers every name used in a method body
 * through the overloaded extractIdentifier walkers. makeFanOutList links a method to the fields it
 * names, the methods it calls and the constructors it invokes; calls it cannot find in the model
 * get library packages, classes and methods made by makeLibHierarchy. Field links only form for
 * fields registered before makeFanOutList runs, and call links only form for methods already in
 * methodList.
 */
package zuna.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.AssertStatement;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.CharacterLiteral;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EmptyStatement;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.IPackageBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.InstanceofExpression;
import org.eclipse.jdt.core.dom.LabeledStatement;
import org.eclipse.jdt.core.dom.MarkerAnnotation;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperFieldAccess;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.SynchronizedStatement;
import org.eclipse.jdt.core.dom.ThisExpression;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclarationStatement;
import org.eclipse.jdt.core.dom.TypeLiteral;
import org.eclipse.jdt.core.dom.TypeParameter;
import org.eclipse.jdt.core.dom.VariableDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;

public class Repository {

	private String name;
	/**
	 * Keyed by dotted package URI, e.g. "a.b.c"; the project root is also stored here under its
	 * own ID.
	 */
	private HashMap<String, MyPackage> packageList;
	/**
	 * Keyed by package ID, then enclosing type names, then the simple name, e.g. "p.Outer.Inner";
	 * library classes are keyed by their binding's qualified name.
	 */
	private HashMap<String, MyClass> classList;
	/**
	 * Each key is stored as its own value, so the map acts as a set; init does not clear it.
	 */
	private HashMap<String, String> classesInSystem;
	/**
	 * Source methods are keyed by MyMethod.makeMethodFullName; makeClassNode also puts bodied
	 * methods under their getID().
	 */
	private HashMap<String, MyMethod> methodList;
	/**
	 * Keyed by owning class ID + "." + field name, the form makeFanOutList rebuilds when it
	 * matches names to fields.
	 */
	private HashMap<String, MyField> fieldList;
	/**
	 * Keyed by parameter name alone, so a parameter named like one in another method replaces the
	 * earlier entry.
	 */
	private HashMap<String, MyParameter> parameterList;


	public static int totPackageNumber;
	public static int totClassNumber;
	public static int totMethodNumber;
	
	public Repository(String name) {
		this.packageList = new HashMap<String, MyPackage>();
		this.classList = new HashMap<String, MyClass>();
		this.classesInSystem = new HashMap<String, String>();
		this.methodList = new HashMap<String, MyMethod>();
		this.fieldList= new HashMap<String, MyField>();
		this.parameterList = new HashMap<String, MyParameter>();

		// init clears only the package, class and method maps, which are already empty at this
		// point.
		init();
		this.name = name;
	}

	public HashMap<String, String> getClassesInSystem() {
		return classesInSystem;
	}
	public void addClassesInSystem(String key) {
		this.classesInSystem.put(key, key);
	}
	
	/**
	 * The given map is stored as is, so later create calls write into the caller's map.
	 */
	public void setPackageList(HashMap<String, MyPackage> packageList) {
		this.packageList = packageList;
	}

	public void setMethodList(HashMap<String, MyMethod> methodList) {
		this.methodList = methodList;
	}

	public void setFieldList(HashMap<String, MyField> fieldList) {
		this.fieldList = fieldList;
	}
	
	public HashMap<String, MyField> getFieldList() {
		return fieldList;
	}

	/**
	 * Returns the existing package when the URI is known and ignores the fragment in that case.
	 * Otherwise it makes the package, finds or recursively creates its parent, registers it, and
	 * then adds it as the parent's child. A single-component URI such as "a" gets no parent here.
	 */
	public MyPackage createPackage(String uri, IPackageFragment mypackage) {

		MyPackage element = getPackage(uri);
		MyPackage parent = null;

		if (element == null) {

			element = new MyPackage(uri, mypackage);
			String[] path = uri.split("\\.");
			if (path.length > 1) {
				
				// The parent URI is everything before the last component: for "a.b.c",
				// lastIndexOf("c") is 4 and minus 1 gives 3, so substring(0,3) is "a.b".
				String parentUri = uri.substring(0, uri.lastIndexOf(path[path.length - 1]) - 1);
				parent = getPackage(parentUri);

				// A missing parent is created and registered the same way, so a later createPackage
				// for that parent URI finds it.
				if (parent == null) {
					parent = createPackage(parentUri, mypackage);
				}
				
				element.setParent(parent);
			}
			
			// Registered before it is linked to its parent, so recursive calls for deeper URIs
			// find it by key.
			packageList.put(uri, element);
			
			if (element.getParent() != null) {
				
				element.getParent().addPackageChild(element);
			}
		}
		return element;
	}

	/**
	 * Only a package whose ID has no dot is attached to root. For "a.b", the ancestor "a" created
	 * along the way is left without a parent unless this method is also called for "a".
	 */
	public void createProjectPackage(MyPackage root, String uri, IPackageFragment mypackage) {

		packageList.put(root.getID(), root);

		MyPackage pack = createPackage(uri, mypackage);
		if (!pack.getID().contains(".")) {

			pack.setParent(root);
			root.addPackageChild(pack);
		}
	}

	/**
	 * Walks outward through enclosing TypeDeclarations to build the nested name. For C inside B
	 * inside A in package p, the prefix grows to "A.B.", which gives "p.A.B.C" with the outer
	 * class URI "p.A.B". The walk stops at the first parent that is not a type, so a class
	 * declared in a method body gets no prefix. A class already in the map is reused, and the
	 * compilation unit is then ignored.
	 */
	public MyClass createClass(TypeDeclaration typeDeclaration, CompilationUnit cu, MyPackage parent) {

		String outterClass = "";
		ASTNode typeParent  = typeDeclaration.getParent();
		while ( typeParent != null 
				&& (typeParent instanceof TypeDeclaration) ) {
			// Prepended because the loop moves outward: the innermost enclosing name is added
			// first and ends up last.
			outterClass =  ((TypeDeclaration)typeParent).getName() + "." + outterClass;
			typeParent = typeParent.getParent();
		}
		String fullName = parent.getID() + "." + outterClass + typeDeclaration.getName();

		MyClass newClass = getClass(fullName);
		if (newClass == null) {
			newClass = new MyClass(fullName, typeDeclaration, cu, parent);
			if(outterClass.compareTo("") != 0){
				// Drops the trailing dot of the prefix, so "A.B." becomes "A.B".
				newClass.setOutterClassUri(parent.getID()+"."+outterClass.substring(0,outterClass.length()-1));
			}
		}
		// The class is put back even when it was found, which leaves the map unchanged for an
		// existing key.
		classList.put(fullName, newClass);
		return newClass;
	}

	/**
	 * Looks the method up by its binding-derived key and returns an existing entry without
	 * scanning it again. For a new method it records modifier flags, the statement count and the
	 * collected identifiers when there is a body, registers the parameters, and applies
	 * setModifiers before storing the method. A method with no body, such as an interface or
	 * abstract method, is marked abstract with 0 statements.
	 */
	public MyMethod createMethod(MethodDeclaration md, MyClass parent) {
			
		IMethodBinding methodBinding = md.resolveBinding(); 
		
		List<SingleVariableDeclaration> singleVariableDeclarations = md.parameters();
		String methodFullName = MyMethod.makeMethodFullName(methodBinding); 
		MyMethod newMethod = getMethod(methodFullName);
		
		if(newMethod == null) {
	
			newMethod = new MyMethod(md, methodBinding, parent);
			
			List<String> identifiers = new ArrayList<String>(); 
			
			if(md.getBody() != null) {
				// These flags come from the modifier bit mask and are set only for methods with a
				// body; setModifiers below can still set static and override for the others.
				newMethod.setConstructor(md.isConstructor());
				
				newMethod.setPublic(Modifier.isPublic(md.getModifiers()));
				newMethod.setPrivate(Modifier.isPrivate(md.getModifiers()));
				newMethod.setProtected(Modifier.isProtected(md.getModifiers()));
				newMethod.setStatic(Modifier.isStatic(md.getModifiers()));
				newMethod.setAbstract(Modifier.isAbstract(md.getModifiers()));
				// Counts only the body's direct statements: a body holding one if statement with
				// three statements inside counts 1.
				newMethod.setStatementCnt(md.getBody().statements().size());
	
				Block body = md.getBody();
				
				List<Statement> statements = (List<Statement>)body.statements();
				for(Statement statement : statements) {
					// Appends names in source order; the same name used twice is added twice.
					extractIdentifier(identifiers, statement);
				}
			
			} else {

				newMethod.setAbstract(true);
				newMethod.setStatementCnt(0);
			}
			
			MyIdentifier myIdentifier = new MyIdentifier();
			myIdentifier.setIdentifiers(identifiers);
			newMethod.setIdentifier(myIdentifier);

			ArrayList<MyParameter> parameters = MyParameter.createParameters(newMethod, singleVariableDeclarations);
			newMethod.setParameters(parameters);
			
			for(MyParameter myParameter:parameters) {
				// Later parameters with the same name overwrite earlier ones, as the map is keyed
				// by name only.
				parameterList.put(myParameter.getName(), myParameter);
			}
			
			// setModifiers only sets flags to true and returns the same object.
			newMethod = setModifiers(md, newMethod, md.modifiers().iterator());
			methodList.put(methodFullName, newMethod);
			
			return newMethod;
		} else {
			return newMethod;	
		}
	}

	/**
	 * Dispatches on the statement kind and recurses into its child statements and expressions.
	 * Each overload call is chosen at compile time, so getName() results go to the Name version. A
	 * null child, such as a missing else, finally, or switch default expression, fails every
	 * instanceof test and adds nothing. Statement kinds not listed here, and local type
	 * declarations, add nothing.
	 */
	private void extractIdentifier(List<String> list, Statement statement) {
		
		if(statement instanceof org.eclipse.jdt.core.dom.AssertStatement) {
			AssertStatement assertStatement = (org.eclipse.jdt.core.dom.AssertStatement)statement;
			
			extractIdentifier(list, assertStatement.getExpression());
			extractIdentifier(list, assertStatement.getMessage());
		} else if(statement instanceof org.eclipse.jdt.core.dom.Block) {
		
			Block block = (org.eclipse.jdt.core.dom.Block)statement;
			List<Statement> statements = (List<Statement>)block.statements();
			
			for(Statement s : statements) {
				extractIdentifier(list, s);
			}
		} else if(statement instanceof BreakStatement) {
			
			// do nothing
		} else if(statement instanceof org.eclipse.jdt.core.dom.ConstructorInvocation) {
			
			ConstructorInvocation constructorInvocation = (org.eclipse.jdt.core.dom.ConstructorInvocation)statement;
			
			List<Expression> arguments = constructorInvocation.arguments();
			for(Expression expression : arguments) {
				extractIdentifier(list, expression);
			}
		} else if(statement instanceof ContinueStatement) {
			
			// do nothing
		} else if(statement instanceof org.eclipse.jdt.core.dom.DoStatement) {
			
			DoStatement doStatement = (org.eclipse.jdt.core.dom.DoStatement)statement;
			
			extractIdentifier(list, doStatement.getBody());
			extractIdentifier(list, doStatement.getExpression());
		} else if(statement instanceof EmptyStatement) {
			
			// do nothing
		} else if(statement instanceof org.eclipse.jdt.core.dom.ExpressionStatement) {
			
			ExpressionStatement expressionStatement = (org.eclipse.jdt.core.dom.ExpressionStatement)statement;
			extractIdentifier(list, expressionStatement.getExpression());
		} else if(statement instanceof org.eclipse.jdt.core.dom.ForStatement) {
			
			ForStatement forStatement = (org.eclipse.jdt.core.dom.ForStatement)statement;
			List<Expression> initializers = (List<Expression>)forStatement.initializers();
			for(Expression i : initializers) {
				extractIdentifier(list, i);
			}
			extractIdentifier(list, forStatement.getExpression());
			List<Expression> updaters = (List<Expression>)forStatement.updaters();
			for(Expression u : updaters) {
				extractIdentifier(list, u);
			}
			extractIdentifier(list, forStatement.getBody());
		} else if(statement instanceof org.eclipse.jdt.core.dom.IfStatement) {
			
			IfStatement ifStatement = (org.eclipse.jdt.core.dom.IfStatement)statement;
			
			extractIdentifier(list, ifStatement.getExpression());
			extractIdentifier(list, ifStatement.getThenStatement());
			extractIdentifier(list, ifStatement.getElseStatement());
		} else if(statement instanceof org.eclipse.jdt.core.dom.LabeledStatement) {
			
			LabeledStatement labeledStatement = (org.eclipse.jdt.core.dom.LabeledStatement)statement;
			extractIdentifier(list, labeledStatement.getBody());
		} else if(statement instanceof org.eclipse.jdt.core.dom.ReturnStatement) {
			
			ReturnStatement returnStatement = (org.eclipse.jdt.core.dom.ReturnStatement)statement;
			extractIdentifier(list, returnStatement.getExpression());
		} else if(statement instanceof org.eclipse.jdt.core.dom.SuperConstructorInvocation) {
			
			SuperConstructorInvocation superConstructorInvocation = (org.eclipse.jdt.core.dom.SuperConstructorInvocation)statement;
			
			List<Expression> arguments = (List<Expression>)superConstructorInvocation.arguments();
			for(Expression expression : arguments) {
				extractIdentifier(list, expression);
			}
			
			// The qualifying expression before super(...) is visited after the arguments, and it
			// may be absent.
			extractIdentifier(list, superConstructorInvocation.getExpression());
		} else if(statement instanceof org.eclipse.jdt.core.dom.SwitchCase) {
			
			SwitchCase switchCase = (org.eclipse.jdt.core.dom.SwitchCase)statement;
			// A default case has no expression, which the null handling above turns into nothing.
			extractIdentifier(list, switchCase.getExpression());
		} else if(statement instanceof org.eclipse.jdt.core.dom.SwitchStatement) {
			
			SwitchStatement switchStatement = (org.eclipse.jdt.core.dom.SwitchStatement)statement;
			
			extractIdentifier(list, switchStatement.getExpression());
			
			List<Statement> statements = (List<Statement>)switchStatement.statements();
			for(Statement s : statements) {
				extractIdentifier(list, s);
			}
		} else if(statement instanceof org.eclipse.jdt.core.dom.SynchronizedStatement) {
			
			SynchronizedStatement synchronizedStatement = (org.eclipse.jdt.core.dom.SynchronizedStatement)statement;
			extractIdentifier(list, synchronizedStatement.getExpression());
			extractIdentifier(list, synchronizedStatement.getBody());
		} else if(statement instanceof org.eclipse.jdt.core.dom.ThrowStatement) {
			
			ThrowStatement throwStatement = (org.eclipse.jdt.core.dom.ThrowStatement)statement;
			
			extractIdentifier(list, throwStatement.getExpression());
		} else if(statement instanceof org.eclipse.jdt.core.dom.TryStatement) {
			
			TryStatement tryStatement = (org.eclipse.jdt.core.dom.TryStatement)statement;
			
			extractIdentifier(list, tryStatement.getBody());
			
			List<CatchClause> catchClauses = (List<CatchClause>)tryStatement.catchClauses();
			for(CatchClause catchClause : catchClauses) {
				SingleVariableDeclaration exception = catchClause.getException();
				extractIdentifier(list, exception.getInitializer());
				// The catch variable name is added before the names in the catch body.
				extractIdentifier(list, exception.getName());
				
				extractIdentifier(list, catchClause.getBody());
			}
			
			extractIdentifier(list, tryStatement.getFinally());
		} else if(statement instanceof TypeDeclarationStatement) {
			
			// do nothing
		} else if(statement instanceof org.eclipse.jdt.core.dom.VariableDeclarationStatement) {
			
			VariableDeclarationStatement variableDeclarationStatement = (org.eclipse.jdt.core.dom.VariableDeclarationStatement)statement;
		
			List<VariableDeclaration> fragments = (List<VariableDeclaration>)variableDeclarationStatement.fragments();
			for(VariableDeclaration variableDeclaration : fragments) {
				// The initializer comes before the declared name, so "int x = y;" adds "y" then
				// "x"; type names are never added.
				extractIdentifier(list, variableDeclaration.getInitializer());
				extractIdentifier(list, variableDeclaration.getName());
			}
		} else if(statement instanceof org.eclipse.jdt.core.dom.WhileStatement) {
			
			WhileStatement whileStatement = (org.eclipse.jdt.core.dom.WhileStatement)statement;
			extractIdentifier(list, whileStatement.getExpression());
			extractIdentifier(list, whileStatement.getBody());
		} else if(statement instanceof org.eclipse.jdt.core.dom.EnhancedForStatement) {
			
			EnhancedForStatement enhancedForStatement = (org.eclipse.jdt.core.dom.EnhancedForStatement)statement;
			
			// The iterated expression comes first, then the loop variable, then the body, so "for
			// (T t : items)" yields "items", "t".
			extractIdentifier(list, enhancedForStatement.getExpression());
			
			SingleVariableDeclaration parameter = enhancedForStatement.getParameter();
			extractIdentifier(list, parameter.getInitializer());
			extractIdentifier(list, parameter.getName());
			
			extractIdentifier(list, enhancedForStatement.getBody());
		}
	}

	/**
	 * Adds the names inside an expression. Literals, this, type literals, annotations and
	 * instanceof add nothing, including the left operand of instanceof.
	 * VariableDeclarationExpression adds nothing as well, so "for (int i = 0; i < n; i++)"
	 * contributes no names from its initializer but "i", "n" and "i" from the condition and
	 * updater. Expression kinds not listed, including a null expression, add nothing.
	 */
	private void extractIdentifier(List<String> list, Expression expression) {
	
		
		if ( expression instanceof Annotation) {
		
			// do nothing
		}
		else if ( expression instanceof org.eclipse.jdt.core.dom.ArrayAccess) {
			
			ArrayAccess arrayAccess = (org.eclipse.jdt.core.dom.ArrayAccess)expression;
		
			extractIdentifier(list,  arrayAccess.getArray());
			extractIdentifier(list,  arrayAccess.getIndex());
		} 
		else if ( expression instanceof org.eclipse.jdt.core.dom.ArrayCreation) {
			
			ArrayCreation creation = (org.eclipse.jdt.core.dom.ArrayCreation)expression;
			// Only the initializer is visited; dimension expressions such as n in new int[n] are
			// skipped.
			extractIdentifier(list, creation.getInitializer());
		} 
		else if ( expression instanceof org.eclipse.jdt.core.dom.ArrayInitializer) {
			
			ArrayInitializer arrayInitializer = (org.eclipse.jdt.core.dom.ArrayInitializer)expression;
			List<Expression> expressions = (List<Expression>)arrayInitializer.expressions();
			for(Expression e : expressions) {
				extractIdentifier(list, e);
			}
		} 
		else if ( expression instanceof org.eclipse.jdt.core.dom.Assignment) {
			
			Assignment assignment = (org.eclipse.jdt.core.dom.Assignment)expression;
			
			extractIdentifier(list, assignment.getLeftHandSide());
			extractIdentifier(list, assignment.getRightHandSide());
		} 
		else if ( expression instanceof BooleanLiteral) {
			
			// do nothing
		} 
		else if ( expression instanceof org.eclipse.jdt.core.dom.CastExpression) {
			
			CastExpression castExpression = (org.eclipse.jdt.core.dom.CastExpression)expression;
			extractIdentifier(list, castExpression.getExpression());
		} 
		else if ( expression instanceof CharacterLiteral) {
			
			// do nothing
		} 
		else if ( expression instanceof org.eclipse.jdt.core.dom.ClassInstanceCreation) {
			
			ClassInstanceCreation classInstanceCreation = (org.eclipse.jdt.core.dom.ClassInstanceCreation)expression;
			List<Expression> arguments = (List<Expression>)classInstanceCreation.arguments();
			for(Expression e : arguments) {
				extractIdentifier(list, e);
			}
			
			// 익명 클래스의 메소드 파라미터와 본문도 탐색한다.
			AnonymousClassDeclaration anonymousClassDeclaration = classInstanceCreation.getAnonymousClassDeclaration();
			// Only methods with a body inside the anonymous class are scanned, parameters first;
			// its fields and initializers are skipped.
			if(anonymousClassDeclaration != null) {
				List<BodyDeclaration> bodyDeclarations = (List<BodyDeclaration>)anonymousClassDeclaration.bodyDeclarations();
				for(BodyDeclaration bodyDeclaration : bodyDeclarations) {
					if(bodyDeclaration instanceof org.eclipse.jdt.core.dom.MethodDeclaration) {
						
						MethodDeclaration methodDeclaration = (org.eclipse.jdt.core.dom.MethodDeclaration)bodyDeclaration;
						Block body = methodDeclaration.getBody();
						
						if(body != null) {
							List<SingleVariableDeclaration> parameters = (List<SingleVariableDeclaration>)methodDeclaration.parameters();
							for(SingleVariableDeclaration singleVariableDeclaration : parameters) {
								extractIdentifier(list, singleVariableDeclaration.getInitializer());
								extractIdentifier(list, singleVariableDeclaration.getName());
							}
						
							List<Statement> statements = (List<Statement>)body.statements();
							for(Statement statement : statements) {
								extractIdentifier(list, statement);
							}	
						}
					}
				}
			}
		} 
		else if ( expression instanceof org.eclipse.jdt.core.dom.ConditionalExpression) {
			
			ConditionalExpression conditionalExpression = (org.eclipse.jdt.core.dom.ConditionalExpression)expression;
			
			extractIdentifier(list, conditionalExpression.getExpression());
			extractIdentifier(list, conditionalExpression.getThenExpression());
			extractIdentifier(list, conditionalExpression.getElseExpression());
		} 
		else if ( expression instanceof org.eclipse.jdt.core.dom.FieldAccess) {
			
			FieldAccess fieldAccess = (org.eclipse.jdt.core.dom.FieldAccess)expression;
			
			// The receiver comes before the field name, so this.x adds only "x" (this adds
			// nothing), while a.x adds "a", "x".
			extractIdentifier(list, fieldAccess.getExpression());
			extractIdentifier(list, fieldAccess.getName());
		}		
		else if ( expression instanceof org.eclipse.jdt.core.dom.InfixExpression) {
			
			InfixExpression infixExpression = (org.eclipse.jdt.core.dom.InfixExpression)expression;
			
			extractIdentifier(list, infixExpression.getLeftOperand());
			extractIdentifier(list, infixExpression.getRightOperand());
			
			List<Expression> extendedOperands = (List<Expression>)infixExpression.extendedOperands();
			for(Expression e : extendedOperands) {
				extractIdentifier(list, e);
			}
		} else if ( expression instanceof InstanceofExpression) {
			
			// do nothing
		} else if ( expression instanceof org.eclipse.jdt.core.dom.MethodInvocation) {
			
			MethodInvocation methodInvocation = (org.eclipse.jdt.core.dom.MethodInvocation)expression;
			
			// The receiver and the arguments are visited but not the invoked method's name, so
			// list.add(x) yields "list", "x".
			extractIdentifier(list, methodInvocation.getExpression());
	
			List<Expression> arguments = (List<Expression>)methodInvocation.arguments();
			for(Expression e : arguments) {
				extractIdentifier(list, e);
			}		
		} else if ( expression instanceof org.eclipse.jdt.core.dom.Name) {
			
			// The cast selects the Name overload; without it, the call would bind to this same
			// Expression overload and recurse forever.
			extractIdentifier(list, (Name)expression);
		} else if ( expression instanceof org.eclipse.jdt.core.dom.NullLiteral) {
	
			// do nothing
		} else if ( expression instanceof NumberLiteral) {
		
			// do nothing
		} else if ( expression instanceof org.eclipse.jdt.core.dom.ParenthesizedExpression) {
			
			ParenthesizedExpression parenthesizedExpression = (org.eclipse.jdt.core.dom.ParenthesizedExpression)expression;
		
			extractIdentifier(list, parenthesizedExpression.getExpression());
		} else if ( expression instanceof org.eclipse.jdt.core.dom.PostfixExpression) {
		
			PostfixExpression postfixExpression = (org.eclipse.jdt.core.dom.PostfixExpression)expression;
			
			extractIdentifier(list, postfixExpression.getOperand());
		} else if ( expression instanceof org.eclipse.jdt.core.dom.PrefixExpression) {
		
			PrefixExpression prefixExpression = (org.eclipse.jdt.core.dom.PrefixExpression)expression;
		
			extractIdentifier(list, prefixExpression.getOperand());
		} else if ( expression instanceof StringLiteral) {
			
			// do nothing
		} else if ( expression instanceof org.eclipse.jdt.core.dom.SuperFieldAccess) {
			
			SuperFieldAccess superFieldAccess = (org.eclipse.jdt.core.dom.SuperFieldAccess)expression;
			extractIdentifier(list, superFieldAccess.getName());
		} else if ( expression instanceof org.eclipse.jdt.core.dom.SuperMethodInvocation) {
			
			SuperMethodInvocation superMethodInvocation = (org.eclipse.jdt.core.dom.SuperMethodInvocation)expression;
			
			// Only the arguments are visited; the super method's name is not collected.
			List<Expression> arguments = (List<Expression>)superMethodInvocation.arguments();
			for(Expression e : arguments) {
				extractIdentifier(list, e);
			}		
		} else if ( expression instanceof ThisExpression) {
		
			// do nothing
		} else if ( expression instanceof TypeLiteral) {
		
			// do nothing
		} else if ( expression instanceof VariableDeclarationExpression) {
			
			// do nothing
		}
	}

	/**
	 * A simple name adds its identifier; a qualified name is split left to right, so a.b.c adds
	 * "a", "b", "c".
	 */
	private void extractIdentifier(List<String> list, Name name) {

		if(name instanceof org.eclipse.jdt.core.dom.SimpleName) {
		
			SimpleName simpleName = (org.eclipse.jdt.core.dom.SimpleName)name;
			String identifier = simpleName.getIdentifier();
			list.add(identifier);
		} else if(name instanceof org.eclipse.jdt.core.dom.QualifiedName) {
		
			QualifiedName qualifiedName = (org.eclipse.jdt.core.dom.QualifiedName)name;
			extractIdentifier(list, qualifiedName.getQualifier());
			extractIdentifier(list, qualifiedName.getName());
		}
	}
	private MyMethod setModifiers(MethodDeclaration md, MyMethod newMethod,
			Iterator modifiers) {

		while(modifiers.hasNext()) {
			Object obj = modifiers.next();
			if(obj instanceof MarkerAnnotation) {
				String astString = ((MarkerAnnotation)obj).getTypeName().getFullyQualifiedName();
				
				if(astString.equals("Override")) {
					newMethod.setOverride(true);
					continue;
				}
			}
			else if(obj instanceof Modifier) {
				Modifier modifier = (org.eclipse.jdt.core.dom.Modifier)obj;
				String keyword = modifier.getKeyword().toString();
				
				if(keyword.equals("static")) {
					newMethod.setStatic(true);
					continue;
				}
			}
		}
		return newMethod;
	}
	
	
	public HashMap<String, MyPackage> getPackageList() {
		return packageList;
	}

	public MyPackage getPackage(String key) {
		return packageList.get(key);
	}
	
	public HashMap<String, MyClass> getClassList() {
		return classList;
	}
	
	public HashMap<String, MyMethod> getMethodList() {
		return methodList;
	}

	public HashMap<String, MyParameter> getParameterList() {
		return parameterList;
	}

	public MyClass getClass(String key) {
		return classList.get(key);
	}
	
	/**
	 * Matches on plain substrings: "Foo" finds both "p.Foo" and "p.FooBar". Results follow the
	 * HashMap's iteration order.
	 */
	public ArrayList<MyClass> findClass(String partialKey) {
		ArrayList<MyClass> findResult = new ArrayList<MyClass>();
		for (String key : classList.keySet()) {
			if (key.contains(partialKey)) {
				findResult.add(this.getClass(key));
			}
		}
		return findResult;
	}
	
	public MyMethod getMethod(String key) {
		
		// Exact key lookup comes first; the partial-name search below runs only on a miss, and
		// returns the method of that name whose parameter types, without generic arguments, are
		// the ones wanted.
		MyMethod result = methodList.get(key);
		// A key of the form "name(T1 T2 )" is expected. A key without "(" makes substring(0, -1)
		// throw; the catch below prints a fixed line and the method returns null.
		if(result == null)
		{
			ArrayList<MyMethod> findList = null;
			try{
				// The part before "(" is matched as a substring, so "p.C.m" also finds
				// "p.C.mm(...)"; the parameter comparison below filters these out.
				findList = findMethod(key.substring(0,key.indexOf("("))); 
			if(findList.size() == 0)
			{
				return null;
			}
		
			// Assumes the key ends with ")", and drops it together with everything up to the first
			// "(".
			String parameters = key.substring(key.indexOf("(") + 1, key.length() - 1);
			if(parameters.length() != 0)
			{
				// For "p.C.m(List<String> )" this gives ["List"], which matches a stored
				// "p.C.m(List<Integer> )". The first match in iteration order is returned.
				String[] parameterTypes = getIgnoreGeneric(parameters.trim().split(" "));
				
				for(MyMethod method : findList)
				{
					String id = method.getID();
					String[] methodParameters = getIgnoreGeneric(id.substring(id.indexOf("(") + 1, id.lastIndexOf(")")).trim().split(" "));
					if(Arrays.equals(methodParameters, parameterTypes))
					{
						return method;
					}
				}
			}
			else
			{
				//파라미터가 없으면 null
				return null;
			}
			}catch(StringIndexOutOfBoundsException e){
				System.out.println("Test");
			}
		}
		return result;

	}

	//제너릭처리, String<FF> --> String. 제너릭데이터 삭제가 목적임. 클래스의.
	private String[] getIgnoreGeneric(String[] parameterTypes) {
		// Cuts each type at its first "<": "Map<K,V>" becomes "Map", and "List<String>[]" becomes
		// "List". The output keeps the input's length and positions, so Arrays.equals compares
		// types position by position.
		String[] ignoredList= new String[parameterTypes.length];
		for(int i =0;i<parameterTypes.length;i++)
		{
			if(parameterTypes[i].contains("<"))
			{
				ignoredList[i]=parameterTypes[i].substring(0, parameterTypes[i].indexOf("<"));
			}
			else
			{
				ignoredList[i]=parameterTypes[i];
			}
		}
		return ignoredList;
	}

	/**
	 * Each matching key is resolved through getMethod, which finds it by exact key, so the partial
	 * search is never re-entered from here.
	 */
	public ArrayList<MyMethod> findMethod(String partialKey) {
		ArrayList<MyMethod> findResult = new ArrayList<MyMethod>();
		for (String key : methodList.keySet()) {
			if (key.contains(partialKey)) {
				findResult.add(this.getMethod(key));
			}
		}
		return findResult;
	}
	/**
	 * fieldList, parameterList and classesInSystem are not cleared.
	 */
	public void init() {
		packageList.clear();
		classList.clear();
		methodList.clear();
	}

	public String getName() {
		return name;
	}
	/**
	 * Creates or reuses the class, registers each declared field, and then creates each method
	 * declared directly in the type; nested types' members are not visited here. No fan-out is
	 * computed here, unlike makeEnumNode, so callers must run makeFanOutList afterwards and after
	 * all fields are in place.
	 */
	public void makeClassNode(MyPackage pack, TypeDeclaration typeDeclaration,
			CompilationUnit cu, IPackageFragment mypackage) throws JavaModelException, Exception {
			MyClass classChild = createClass(typeDeclaration, cu, pack);
			
			for (FieldDeclaration fd : typeDeclaration.getFields()) {
				// Each variable of the declaration is a field keyed under the class ID, e.g.
				// "int a, b;" gives "a" and "b".
				String type=fd.getType().toString();
				for (VariableDeclaration fragment : (List<VariableDeclaration>)fd.fragments()) {
					String name=classChild.getID() + "." + fragment.getName().getIdentifier();
					
					MyField newField = new MyField(name,type,classChild,fd);
					classChild.addOwendField(newField);
					fieldList.put(name,newField);
				}
			}
			for(MethodDeclaration md : typeDeclaration.getMethods()) {
				MyMethod method = createMethod(md, classChild);
				//추상메소드면 번지 안받아옴
				if(md.getBody()!=null)
					methodList.put(method.getID(), method); 
			}
	}
	
	/**
	 * Visits the whole method declaration, including anonymous and local classes within it, and
	 * collects method calls, simple names and instance creations. It then links referenced fields,
	 * called methods and invoked constructors, and sets the support flag. The returned list has
	 * one library method per call site that was not found in the model, so repeated calls give
	 * repeated entries. Fields come from repo.fieldList, calls from this.methodList and
	 * constructors from repo's method list; these are the same maps when repo is this.
	 */
	public ArrayList<MyMethod> makeFanOutList(Repository repo, MyMethod method, MethodDeclaration md){
		ArrayList<MethodInvocation> methods = new ArrayList<MethodInvocation>();
		ArrayList<ClassInstanceCreation> objectCreation = new ArrayList<ClassInstanceCreation>();
		Hashtable<String,SimpleName> reference = new Hashtable<String, SimpleName>();
		//라이브러리 요소들을 여기에 저장해두고 반환한다.
		ArrayList<MyMethod> libraryMethods = new ArrayList<MyMethod>();
		
	    
		md.accept(new ASTVisitor() {
	    	public boolean visit(MethodInvocation invo){
	    		methods.add(invo);
	    		return true;
	    	}
	    	public boolean visit(SimpleName ref){
	    		// Keyed by identifier text, so each distinct name is kept once, whatever it names:
	    		// local, type, method or field.
	    		reference.put(ref.getFullyQualifiedName(), ref);
	    		return true;
	    	}
	    	
	    	public boolean visit(ClassInstanceCreation node){
	    		objectCreation.add(node);
	    		return true;
	    	}
		});
		
		for(String key : reference.keySet()){
			if(md.getParent() instanceof TypeDeclaration){
				SimpleName name=reference.get(key);
				// Field keys follow the class ID + "." + name form used in makeClassNode; fields of
				// an enclosing outer class do not match, because only the method's own class is used.
				String fieldKey=method.getParent().getID()+"."+name;
				if(repo.fieldList.containsKey(fieldKey)){
					MyField f =repo.fieldList.get(fieldKey);
					method.addReffedField(f);
					f.addReferencingMethod(method);
					repo.fieldList.put(fieldKey, f);
				}
			}
			else if(md.getParent() instanceof EnumDeclaration){
				SimpleName name=reference.get(key);
				String fieldKey=method.getParent().getID()+"."+name;
				if(repo.fieldList.containsKey(fieldKey)){
					MyField f =repo.fieldList.get(fieldKey);
					method.addReffedField(f);
					f.addReferencingMethod(method);
					repo.fieldList.put(fieldKey, f);
				}
			}
		}
		

		//메소드 본체에 쓰인 메소드 확인하기위한 
		for(MethodInvocation mdi :  methods){
			try{
				// A found method adds a fan-out edge and marks its class as used by this method's
				// class. The key format must match the one createMethod used for storage.
				MyMethod m=methodList.get(MyMethod.makeMethodFullName(mdi.resolveMethodBinding()));
				if(m!=null){
					method.addFanOutMethod(m);
					method.getParent().addUsesClasses(m.getParent());
				}
				//라이브러리 요소를 찾으려면
				else{
					MyMethod libraryMethod = this.makeLibHierarchy(mdi);
					method.addFanOutMethod(libraryMethod);
					method.getParent().addUsesClasses(libraryMethod.getParent());
					libraryMethods.add(libraryMethod);
				}
			}catch (NullPointerException | NoSuchMethodError e){
				System.out.println(mdi.getName());
			}
		}
		
		for(ClassInstanceCreation creation : objectCreation)
		{
			// Builds "p.C.C(int String )" from the constructor binding; constructors not stored
			// under that form are skipped. A null binding throws here and is not caught.
			String qualifiedName = getQualifiedName(creation.resolveConstructorBinding());
			MyMethod constructor = repo.getMethodList().get(qualifiedName);
			if(constructor != null)
			{
				method.addFanOutMethod(constructor);
				method.getParent().addUsesClasses(constructor.getParent());
			}
		}
		// 해당 메소드가 support인지 아닌지 판단하는 메소드. 필드 여러개에 접근하는 메소드는 거른다.
		if(method.getFanOut().size() == 0 && method.getReferencedField().size() == 1 && method.getStatementCnt() == 1){
			method.setSupport(true);
		} else {
			method.setSupport(false);
		}
		return libraryMethods;
	}

	/**
	 * Finds or creates the package, class and method for a call outside the model. The method ID
	 * is class ID + "." + getFullName, built from the argument types at the call site rather than
	 * from the declared parameters: Math.max(a, b) with int arguments gives
	 * "java.lang.Math.max(int int )". An earlier object in the class's owned methods is reused.
	 * The class is registered under its qualified name, so later calls find it.
	 */
	private MyMethod makeLibHierarchy(MethodInvocation inv) {
		ITypeBinding itb = inv.resolveMethodBinding().getDeclaringClass();
		IPackageBinding ipb = itb.getPackage();
		String methodName = getFullName(inv);
		MyMethod m =methodList.get(methodName);
		MyPackage p = packageList.get(ipb.getName());
		
		MyClass c = classList.get(itb.getQualifiedName());

		if(p==null){
			// Builds only the missing part of the package chain from the binding's name
			// components.
			p=makeHeierarchy(ipb.getNameComponents(),p);
		}
		if(c==null){
			// A new library class is not in classList until the put below.
			c=new MyClass(itb.getQualifiedName(),p);
		}
		if(m==null){
			m=new MyMethod(c.getID()+"." + methodName,true);
			// The method an earlier call filed under the class is reused.
			for(MyMethod owned : c.getOwnedMethods())
				if(owned.getID().equals(m.getID())) m=owned;
		}
		// The parent is set again even for a reused method.
		m.setParent(c);
		// The ID checks keep a repeated call from adding the same method or class twice.
		if(!contain(c,m))
			c.addMethod(m);
		if(!contain(p,c))
			p.addClassChild(c);
		
		classList.put(c.getID(), c);
		
		return m;
	}
	
	/**
	 * Creates every missing package along the name components, e.g. {java, util} gives "java"
	 * under "ROOT" and then "java.util". A package with no existing entry for "ROOT" makes parent
	 * null and throws.
	 */
	private MyPackage makeHeierarchy(String[] nameComponents, MyPackage cur){
		String uri="",parentUri="";
		for(int i=0; i < nameComponents.length; i++){
			String name = nameComponents[i];
			if(i==0){
				uri+=name;
				parentUri="ROOT";
			}
			else{
				parentUri=uri;
				uri+="." + name;
			}
			// Packages already present are reused, so only the missing tail of the chain is
			// created.
			MyPackage p= packageList.get(uri);
			if(p==null){
				p=new MyPackage(uri,true);
				packageList.put(p.getID(), p);
				MyPackage parent=packageList.get(parentUri);
				parent.addPackageChild(p);
				p.setParent(parent);
			}
			
		}
		return packageList.get(uri);
	}
	
	/**
	 * Linear scan comparing IDs, so two distinct objects with the same ID count as contained.
	 */
	private boolean contain(MyClass c, MyMethod m){
		ArrayList<MyMethod> mlist = c.getOwnedMethods();
		for(MyMethod method : mlist){
			if(method.getID().equals(m.getID())) return true;
		}
		return false;
	}
	/**
	 * Compares keys with the class ID, which relies on class children being keyed by ID.
	 */
	private boolean contain(MyPackage p,MyClass c){
		HashMap<String, MyClass> clist= p.getClassChildren();
		for(String key : clist.keySet()){
			if(key.equals(c.getID())) return true;
		}
		return false;
	}
	/**
	 * Builds "name(" plus each argument's resolved simple type name followed by a space, plus ")":
	 * foo(1, "a") gives "foo(int String )". An argument without a type binding is left out, so the
	 * listed count can be lower than the real argument count.
	 */
	private String getFullName(MethodInvocation inv) {
		String name =inv.getName().getIdentifier();
		name+="(";
		Iterator iter=inv.arguments().iterator();
		while(iter.hasNext()){
			Object obj=iter.next();
			if(obj instanceof Expression){
				Expression ex=(Expression) obj;
				if(ex.resolveTypeBinding()!=null){
					String typeName=ex.resolveTypeBinding().getName();
					name +=typeName+" ";
				}
			}else if (obj instanceof NullLiteral) {
				name +="null "; 
			}
		}
		name+=")";
		return name;
	}
	/**
	 * Same as the fragment-based createPackage but makes library-flagged packages; a missing
	 * parent is created and registered the same way.
	 */
	public MyPackage createPackage(String uri) {
		MyPackage element = getPackage(uri);
		MyPackage parent = null;

		if (element == null) {
			element = new MyPackage(uri,true);
			String[] path = uri.split("\\.");
			if (path.length > 1) {
				// Same parent derivation as the other overload: "a.b.c" gives "a.b".
				String parentUri = uri.substring(0, uri.lastIndexOf(path[path.length - 1]) - 1);
				parent = getPackage(parentUri);
				if (parent == null) {
					parent = createPackage(parentUri);
				}
				element.setParent(parent);
			}
			packageList.put(uri, element);
			if (element.getParent() != null) {
				element.getParent().addPackageChild(element);
			}
		}
		return element;
	}

	/**
	 * Gives declaring class qualified name + "." + method name + "(" + each declared parameter
	 * type's name and a space + ")". A constructor of p.C with (int, String) becomes "p.C.C(int
	 * String )".
	 */
	private String getQualifiedName(IMethodBinding methodBinding){
		String name = methodBinding.getDeclaringClass().getQualifiedName() + "." + methodBinding.getName();
		name+="(";
		for(ITypeBinding typeBinding : methodBinding.getParameterTypes()){
			name+=typeBinding.getName()+" ";
		}
		name+=")";	
		return name;
	}

	/**
	 * Creates the enum class and then collects every MethodDeclaration under the enum, including
	 * those in constant bodies and nested or anonymous types, all attributed to the enum class.
	 * Each is created, and those with a body get fan-out. Enum fields are not registered here, so
	 * field links form only for keys added elsewhere. An exception from makeFanOutList prints the
	 * method name and is rethrown, which stops the remaining methods.
	 */
	public void makeEnumNode(Repository repo, MyPackage pack, EnumDeclaration enumDeclaration, IPackageFragment mypackage) {
		MyClass classChild = createClass(enumDeclaration, pack);
		
		MethodVisitor methodVisitor = new MethodVisitor();
		enumDeclaration.accept(methodVisitor);
	
		for(MethodDeclaration md : methodVisitor.getMethods()) {
			
			MyMethod method = createMethod(md, classChild);
			if(md.getBody()==null){
				continue;
			}
			try{
				makeFanOutList(repo,method,md);
			}catch(Exception e){
				System.out.println("Exception Occured");
				System.out.println("Mesage ["+md.getName());
				throw e;
			}
		}
	}

	
	/**
	 * Same naming as the TypeDeclaration overload; the walk stops at any non-TypeDeclaration
	 * parent, so an enum nested in another enum gets no outer prefix.
	 */
	private MyClass createClass(EnumDeclaration enumDeclaration, MyPackage parent) {
		
		String outterClass = "";
		ASTNode typeParent  = enumDeclaration.getParent();
		while ( typeParent != null 
				&& (typeParent instanceof TypeDeclaration) ) {
			outterClass =  ((TypeDeclaration)typeParent).getName() + "." + outterClass;
			typeParent = typeParent.getParent();
		}
		
		String fullName = parent.getID() + "." + outterClass + enumDeclaration.getName();
		MyClass newClass = getClass(fullName);
		if (newClass == null) {
			newClass = new MyClass(fullName, enumDeclaration, parent);
			
			if(outterClass.compareTo("") != 0){
				newClass.setOutterClassUri(parent.getID()+"."+outterClass.substring(0,outterClass.length()-1));
			}
		}
		classList.put(fullName, newClass);
		return newClass;
	}
	//공통 적  메소드 요소 DETECT 위한 class
	public class MethodVisitor extends ASTVisitor {

		/**
		 * Filled in visit order, which is source order for a single traversal; a second accept
		 * appends to the same list.
		 */
		private ArrayList<MethodDeclaration> methods = new ArrayList<MethodDeclaration>();

		/**
		 * Returning true keeps descending, so methods of nested and anonymous types are collected
		 * too.
		 */
		public boolean visit(MethodDeclaration md) {
			methods.add(md);
			return true;
		}

		public boolean visit(FieldAccess node){
			return true;
		}
		public void endVisit(TypeParameter node){}
		
		/**
		 * Returns the live list, not a copy.
		 */
		public ArrayList<MethodDeclaration> getMethods() {
			return methods;
		}

	}
}
