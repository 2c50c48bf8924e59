/*
 * Writes three small source files into a temporary folder once, builds the repository from them,
 * and checks the result across all tests: package parents, class contents, method keys and flags,
 * enum methods, fan-out into project and library code, identifier counts, and how getMethod
 * matches keys. The folder and repository are static and shared, so no test may change the model
 * that another test reads.
 */
package zuna.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zuna.model.Element;
import zuna.model.MyClass;
import zuna.model.MyField;
import zuna.model.MyIdentifier;
import zuna.model.MyMethod;
import zuna.model.MyPackage;
import zuna.model.MyParameter;
import zuna.model.Repository;

class ExampleTest {

	@TempDir
	static Path folder;
	static Repository repo;

	@BeforeAll
	static void build() throws Exception {
		// Two fields in one declaration must give two field nodes, and total() calls a method of a
		// class in another package and a method of the enum.
		write("shop/Shop.java", """
				package shop;
				import shop.model.Cart;
				public class Shop {
					private Cart cart, spare;
					public int total() { return cart.getTotal() + Size.LARGE.weight(); }
				}
				""");
		// big() calls weight() within the enum, and weight() calls the library method ordinal().
		write("shop/Size.java", """
				package shop;
				public enum Size {
					SMALL, LARGE;
					public int weight() { return ordinal(); }
					public boolean big() { return weight() > 0; }
				}
				""");
		// Cart covers a constructor, a static method calling library code, an override, a generic
		// parameter and a nested class; the file also declares a second, package-private type,
		// Priced, whose abstract method has no body.
		write("shop/model/Cart.java", """
				package shop.model;
				import java.util.List;
				public class Cart {
					private int total;
					public Cart(int total) { this.total = total; }
					public int getTotal() { return total; }
					public static Cart of(String text) {
						Cart cart = new Cart(text.trim().length());
						cart.getTotal();
						return cart;
					}
					@Override
					public String toString() { return "cart"; }
					public void put(List<String> names, int n) { }
					public static class Item {
						private int price;
						public int getPrice() { return price; }
					}
				}
				interface Priced {
					int price();
				}
				""");
		repo = Example.build(folder.toString());
	}

	static void write(String name, String source) throws Exception {
		Path file = folder.resolve(name);
		Files.createDirectories(file.getParent());
		Files.writeString(file, source);
	}

	static List<String> ids(List<? extends Element> elements) {
		List<String> ids = new ArrayList<String>();
		for(Element element : elements) {
			ids.add(element.getID());
		}
		return ids;
	}

	@Test
	void packagesHangUnderRoot() {
		MyPackage shop = repo.getPackage("shop");
		// Both project packages are expected under the ROOT node, with "shop.model" under "shop"
		// rather than directly under ROOT.
		assertSame(repo.getPackage("ROOT"), shop.getParent());
		assertSame(shop, repo.getPackage("shop.model").getParent());
		assertFalse(shop.isLibrary());
	}

	@Test
	void classHoldsItsFieldsMethodsAndNestedClass() {
		MyClass cart = repo.getClass("shop.model.Cart");
		assertFalse(cart.isLibrary());
		assertEquals("int", repo.getFieldList().get("shop.model.Cart.total").getType());
		assertEquals("Cart", repo.getFieldList().get("shop.Shop.cart").getType());
		assertEquals("Cart", repo.getFieldList().get("shop.Shop.spare").getType());
		assertSame(cart, repo.getMethod("shop.model.Cart.getTotal()").getParent());
		assertEquals("shop.model.Cart", repo.getClass("shop.model.Cart.Item").getOutterClassUri());
		assertNull(cart.getOutterClassUri());
	}

	@Test
	void methodHasKeyFlagsStatementsIdentifiersAndParameters() {
		MyMethod of = repo.getMethod("shop.model.Cart.of(String )");
		assertEquals("shop.model.Cart.of(String )", of.getID());
		assertTrue(of.isStatic() && of.isPublic());
		assertFalse(of.isConstructor() || of.isAbstract() || of.isOverride());
		// Three statements: the local declaration, the call to getTotal and the return.
		assertEquals(3, of.getStatementCnt());
		// Only variable names are listed, each use counted; type names such as Cart and method
		// names such as trim are not.
		assertEquals(List.of("text", "cart", "cart", "cart"), of.getIdentifier().getIdentifiers());
		List<String> names = new ArrayList<String>();
		for(MyParameter parameter : repo.getMethod("shop.model.Cart.put(List<String> int )").getParameters()) {
			names.add(parameter.getName());
		}
		assertEquals(List.of("names", "n"), names);
		// Constructor keys take the class name as the method name.
		assertTrue(repo.getMethod("shop.model.Cart.Cart(int )").isConstructor());
		assertTrue(repo.getMethod("shop.model.Cart.toString()").isOverride());
		MyMethod price = repo.getMethod("shop.model.Priced.price()");
		assertTrue(price.isAbstract());
		// An interface method has no body, so its statement count stays 0.
		assertEquals(0, price.getStatementCnt());
	}

	@Test
	void enumMethodsAndTheirFanOut() {
		MyClass size = repo.getClass("shop.Size");
		MyMethod weight = repo.getMethod("shop.Size.weight()");
		assertSame(size, weight.getParent());
		assertTrue(repo.getMethod("shop.Size.big()").getFanOut().contains(weight));
		// A class's method reaches the enum's method, not a library copy of it.
		assertTrue(repo.getMethod("shop.Shop.total()").getFanOut().contains(weight));
	}

	@Test
	void fanOutReachesMethodsConstructorsLibrariesAndFields() {
		MyMethod of = repo.getMethod("shop.model.Cart.of(String )");
		List<String> fanOut = ids(of.getFanOut());
		assertTrue(fanOut.contains("shop.model.Cart.getTotal()"));
		assertTrue(fanOut.contains("shop.model.Cart.Cart(int )"));
		// String.trim() is a library call, so reaching it brings in library nodes for java.lang
		// and String.
		assertTrue(fanOut.contains("java.lang.String.trim()"));
		MyPackage lang = repo.getPackage("java.lang");
		assertTrue(lang.isLibrary());
		// java.lang sits two levels below ROOT, so another package node lies between them.
		assertSame(repo.getPackage("ROOT"), lang.getParent().getParent());
		MyClass string = repo.getClass("java.lang.String");
		assertTrue(string.isLibrary());
		assertTrue(lang.getClassChildren().containsValue(string));
		assertTrue(ids(string.getOwnedMethods()).contains("java.lang.String.trim()"));
		assertTrue(repo.getClass("shop.model.Cart").getUsesClasses().contains(string));
		assertFalse(of.isSupport());

		MyMethod getTotal = repo.getMethod("shop.model.Cart.getTotal()");
		MyField total = repo.getFieldList().get("shop.model.Cart.total");
		// getTotal reads total by its bare name, and the link is kept in both directions.
		assertEquals(List.of(total), getTotal.getReferencedField());
		assertTrue(total.getReferencingMethods().contains(getTotal));
		assertTrue(getTotal.isSupport());
	}

	@Test
	void identifierContainsAndCounts() {
		MyIdentifier identifier = repo.getMethod("shop.model.Cart.of(String )").getIdentifier();
		assertTrue(identifier.contains("cart"));
		assertFalse(identifier.contains("total"));
		assertTrue(identifier.contains("text", "cart"));
		assertFalse(identifier.contains("text", "total"));
		// With one name the count is its uses, 3 for cart; with two names it is 1 for text and
		// cart, and 0 when one of the names is absent.
		assertEquals(3, identifier.getElementCount("cart"));
		assertEquals(1, identifier.getElementCount("text", "cart"));
		assertEquals(0, identifier.getElementCount("text", "total"));
	}

	@Test
	void getMethodMatchesParameterTypesWithoutGenericArguments() {
		MyMethod put = repo.getMethod("shop.model.Cart.put(List<String> int )");
		// Generic arguments and the trailing space don't matter, but the type names, the parameter
		// count and the parentheses do.
		assertSame(put, repo.getMethod("shop.model.Cart.put(List int)"));
		assertNull(repo.getMethod("shop.model.Cart.put(Set int)"));
		assertNull(repo.getMethod("shop.model.Cart.put()"));
		assertNull(repo.getMethod("shop.model.Cart.put"));
	}

	@Test
	void nestedClassMethodReferencesItsOwnField() {
		MyMethod getPrice = repo.getMethod("shop.model.Cart.Item.getPrice()");
		MyField price = repo.getFieldList().get("shop.model.Cart.Item.price");
		assertTrue(getPrice.isSupport());
		// Each list holds exactly one entry, so the nested class's field is tied only to its own
		// method.
		assertEquals(List.of(price), getPrice.getReferencedField());
		assertEquals(List.of(getPrice), price.getReferencingMethods());
	}
}
