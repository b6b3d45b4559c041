/*
 * Checks that a CoreUserSessionTemplate runs its Runnable under the project's core user session,
 * then leaves the test context's user session as it was before; sessions are compared by key.
 */
package com.tordanex.utility;

import com.tordanex.config.UserSession;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.fixture.IntegrationTestBase;

import junit.framework.Assert;

public class TestCoreUserSessionTemplate extends IntegrationTestBase {
    
    public void testMailSender() {
        final UserSession.Immutable coreUserSession = this.context.getProject().loadCoreUserSession();
        
        // Captured before execute so the last assertion can show the template restored it.
        final UserSession.Immutable userSession = this.context.getUserSession();
        
        final CoreUserSessionTemplate template = new CoreUserSessionTemplate();
        template.setDatabaseRole(DatabaseRole.DATA);
        
        template.execute(new Runnable() {
            
            @Override
            public void run() {
                // verify that the core user session is set
                Assert.assertEquals(ContextStore.get().getUserSession().getKey(),
                    coreUserSession.getKey());
            }
        });
        
        // Read again after execute returns; if the core session were still set, the key comparison
        // below would fail.
        final UserSession.Immutable userSession2 = this.context.getUserSession();
        
        // verify that the core user session is replaced with the original session
        assertEquals(userSession.getKey(), userSession2.getKey());
    }
}
