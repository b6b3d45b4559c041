/*
 * Fetches the index bean from the context store and checks that its background preload is
 * unfinished at first and has indexed the named file after a pause.
 */
package com.tordanex.servletx.utility;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSourceTestBase;
import com.tordanex.fixture.WorkflowRuleFixture;

/**
 *
 * Unit test for FileIndex.
 *
 */
public class FileIndexTest extends DataSourceTestBase {
    
    private static final String[] strings;    
    static
    {
	String[] temp = new String[ 2 ];        	
		
	temp[ 0 ] = 
	"".intern(); //$NON-NLS-1$
	        
	temp[ 1 ] = 
	"".intern(); //$NON-NLS-1$
	        
		strings = temp;
    }
    
    public void testPreload() {
        final FileIndex fileIndex = (FileIndex) ContextStore.get().getBean(strings[1]);
        
        // Both checks expect the preload thread to still be running, so the flag is unset and no
        // entry exists yet.
        assertFalse(fileIndex.isPreloaded());
        assertNull(fileIndex.getFileIndexEntry(strings[0]));
        
        // The pause gives the single background thread time to walk the folder and set the flag.
        WorkflowRuleFixture.sleep(25.0);
        
        assertTrue(fileIndex.isPreloaded());
        assertNotNull(fileIndex.getFileIndexEntry(strings[0]));
    }
}
