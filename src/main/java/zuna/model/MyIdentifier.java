/*
 * Keeps an ordered list of identifier strings, repeats allowed, and answers membership and
 * occurrence-count queries over it.
 */
package zuna.model;

import java.util.ArrayList;
import java.util.List;

public class MyIdentifier extends Element {

	private static final long serialVersionUID = -1014869667257740451L;
	
	public MyIdentifier() {
		super("",false);
	}
	
	private List<String> identifiers = new ArrayList<String>();
	
	public boolean contains(String e) {
		return identifiers.contains(e);
	}
	
	public boolean contains(String e1, String e2) {
		return identifiers.contains(e1) && identifiers.contains(e2);
	}
	
	public int getElementCount(String e) {
		int count=0;
		for(String identifier : identifiers) {
			if(identifier.equals(e)) {
				count++;
			}
		}
		return count;
	}
	
	public int getElementCount(String e1, String e2) {
		int count1=0;
		int count2=0;
		for(String identifier : identifiers) {
			if(identifier.equals(e1)) {
				count1++;
			}
			if(identifier.equals(e2)) {
				count2++;
			}
		}
		// Number of complete (e1, e2) pairs: for [a,a,b] with e1=a, e2=b this is min(2,1)=1; when
		// e1 equals e2 it is the plain count.
		return Math.min(count1,count2);
	}

	public List<String> getIdentifiers() {
		// Returns the stored list itself, so changes by the caller show up here.
		return identifiers;
	}
	
	public void setIdentifiers(List<String> identifiers) {
		this.identifiers=identifiers;
	}
	
	@Override
	public String toString() {
		String str="";
		for(String identifier : identifiers) {
			str+="\t";
			str+=identifier;
		}
		return str;
	}
	
}
