/*
 * Parses every .java file under a folder in one batch with JDT bindings resolved, then hands the
 * result to a Repository in a fixed order: package names, then a class node for each type
 * declaration, then an enum node for each enum, and last the fan-out list of each class or
 * interface method that has a body. Package names come from both the folder tree and the units'
 * package declarations. The entry point prints the finished repository's packages, classes,
 * methods and fields, each sorted by ID.
 */
package zuna.example;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.FileASTRequestor;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

import zuna.model.Element;
import zuna.model.MyClass;
import zuna.model.MyField;
import zuna.model.MyMethod;
import zuna.model.MyPackage;
import zuna.model.MyParameter;
import zuna.model.Repository;

/**
 * Builds the model of a folder of Java sources and prints it. It does the part that an Eclipse
 * workspace does for the library: parsing with bindings and handing each package and type in.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		if(args.length == 0) {
			System.out.println("usage: Example <folder of Java sources>");
			return;
		}
		print(build(args[0]));
	}

	public static Repository build(String folder) throws Exception {
		List<String> files = new ArrayList<String>();
		// Every folder is a package fragment, as a workspace lists them, even one with no unit.
		TreeSet<String> packageNames = new TreeSet<String>();
		Path top = Path.of(folder);
		try(Stream<Path> paths = Files.walk(top)) {
			// Files.walk yields the top folder itself as well; it is skipped because relativizing
			// it gives an empty name, while a folder "shop/model" becomes "shop.model".
			paths.forEach(p -> {
				if(p.toString().endsWith(".java"))
					files.add(p.toString());
				else if(Files.isDirectory(p) && !p.equals(top))
					packageNames.add(top.relativize(p).toString().replace(File.separatorChar, '.'));
			});
		}
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		Map<String, String> options = JavaCore.getOptions();
		JavaCore.setComplianceOptions(JavaCore.VERSION_17, options);
		parser.setCompilerOptions(options);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		// The running JVM's class path, plus its boot classes through the last argument, forms the
		// library side, which lets calls such as String.trim() get bindings; the folder is the
		// only source path.
		parser.setEnvironment(System.getProperty("java.class.path").split(File.pathSeparator),
				new String[] { folder }, null, true);
		// Without bindings resolveBinding() returns null, and makeMethodFullName in the fan-out
		// loop would get null.
		parser.setResolveBindings(true);
		List<CompilationUnit> units = new ArrayList<CompilationUnit>();
		// All files go to a single createASTs call, so a type used from another file of the folder
		// resolves; the requestor only collects each unit.
		parser.createASTs(files.toArray(new String[0]), null, new String[0], new FileASTRequestor() {
			public void acceptAST(String sourceFilePath, CompilationUnit ast) {
				units.add(ast);
			}
		}, null);

		Repository repo = new Repository(new File(folder).getName());
		MyPackage root = new MyPackage("ROOT", false);
		for(CompilationUnit cu : units) {
			// The TreeSet drops duplicates and sorts, so a name always comes after every name that
			// is a prefix of it ("shop" before "shop.model"); a unit with no package declaration
			// adds the empty name.
			packageNames.add(packageName(cu));
		}
		for(String name : packageNames) {
			repo.createProjectPackage(root, name, null);
		}

		List<TypeDeclaration> types = new ArrayList<TypeDeclaration>();
		List<EnumDeclaration> enums = new ArrayList<EnumDeclaration>();
		for(CompilationUnit cu : units) {
			// Each visit returns true, so the walk goes into type bodies: nested types such as
			// Cart.Item, interfaces such as Priced and enums declared inside classes are all
			// collected.
			cu.accept(new ASTVisitor() {
				public boolean visit(TypeDeclaration td) {
					types.add(td);
					return true;
				}
				public boolean visit(EnumDeclaration ed) {
					enums.add(ed);
					return true;
				}
			});
		}
		for(TypeDeclaration td : types) {
			CompilationUnit cu = (CompilationUnit)td.getRoot();
			repo.makeClassNode(repo.getPackage(packageName(cu)), td, cu, null);
		}
		// Enums first, so that the methods of the classes find the enums' methods in the list.
		for(EnumDeclaration ed : enums) {
			repo.makeEnumNode(repo, repo.getPackage(packageName((CompilationUnit)ed.getRoot())), ed, null);
		}
		for(TypeDeclaration td : types) {
			for(MethodDeclaration md : td.getMethods()) {
				// Abstract and interface methods have no body and get no fan-out; enum methods are
				// not walked here, so their fan-out comes from the enum step, as the test's
				// Size.big() calling weight() shows.
				if(md.getBody() != null) {
					// The key is rebuilt from the binding, e.g. "shop.model.Cart.of(String )", to
					// find the node the class step made for this declaration.
					repo.makeFanOutList(repo, repo.getMethod(MyMethod.makeMethodFullName(md.resolveBinding())), md);
				}
			}
		}
		return repo;
	}

	private static String packageName(CompilationUnit cu) {
		return cu.getPackage() == null ? "" : cu.getPackage().getName().getFullyQualifiedName();
	}

	private static void print(Repository repo) {
		// Each map is copied into a TreeMap so the output follows ID order.
		for(MyPackage p : new TreeMap<String, MyPackage>(repo.getPackageList()).values()) {
			System.out.println("package " + p.getID() + " parent=" + (p.getParent() == null ? "-" : p.getParent().getID())
					+ " library=" + p.isLibrary());
		}
		for(MyClass c : new TreeMap<String, MyClass>(repo.getClassList()).values()) {
			System.out.println("class " + c.getID() + " outer=" + (c.getOutterClassUri() == null ? "-" : c.getOutterClassUri())
					+ " library=" + c.isLibrary() + " uses=" + ids(c.getUsesClasses()));
		}
		for(MyMethod m : new TreeMap<String, MyMethod>(repo.getMethodList()).values()) {
			List<String> parameters = new ArrayList<String>();
			for(MyParameter parameter : m.getParameters()) {
				parameters.add(parameter.getName());
			}
			System.out.println("method " + m.getID() + " statements=" + m.getStatementCnt()
					+ " constructor=" + m.isConstructor() + " public=" + m.isPublic() + " static=" + m.isStatic() + " abstract=" + m.isAbstract()
					+ " override=" + m.isOverride() + " support=" + m.isSupport());
			System.out.println("\tidentifiers:" + m.getIdentifier());
			System.out.println("\tparameters=" + parameters);
			System.out.println("\tfanOut=" + ids(m.getFanOut()));
			System.out.println("\tfields=" + ids(m.getReferencedField()));
		}
		for(MyField f : new TreeMap<String, MyField>(repo.getFieldList()).values()) {
			System.out.println("field " + f.getID() + " type=" + f.getType() + " referencedBy=" + ids(f.getReferencingMethods()));
		}
	}

	private static List<String> ids(Collection<? extends Element> elements) {
		List<String> ids = new ArrayList<String>();
		for(Element element : elements) {
			ids.add(element.getID());
		}
		return ids;
	}
}
