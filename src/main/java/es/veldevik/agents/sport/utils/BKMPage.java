package es.veldevik.agents.sport.utils;

import com.meltenex.bcubecore.beans.BKMBeanPageObject;

import java.util.ArrayList;

/**
 * BKMPage its the base class for all document that can return 
 * data in a list structure
 * 
 * This class specify what fields every page document must have
 * 
 */

public class BKMPage extends BKMBeanPageObject {

	
	
	/**
	 * Every getter returns null unless a subclass overrides it, so callers must handle null.
	 */
	public ArrayList<?> getContents() {
		return null;
	}
	
	/**
	 * Page values are strings, so callers must parse them before doing arithmetic.
	 */
	public String getPageNumber() {
		return null;
	}
   
	public String getTotalPages() {
		return null; 
	}
        
	public String getItemsPerPage() {
		return null;
	}
        
	public String getTotalItems() {
		return null;
	}
	
	
	public BKMPage() {
		
	}
	
	
}
