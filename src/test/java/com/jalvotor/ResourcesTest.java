/*
 * Checks against the app's resource table that ResourceIds.RESOURCE_ID names an id resource and
 * VersionResource.RESOURCE_ID an integer resource whose value is 12451000, so both constants match
 * the generated resources.
 */
package com.jalvotor;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import app.availability.VersionResource;
import app.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void literalIdsResolveInTheAppResources() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("id", resources.getResourceTypeName(ResourceIds.RESOURCE_ID));
        assertEquals("integer", resources.getResourceTypeName(VersionResource.RESOURCE_ID));
        assertEquals(12451000, resources.getInteger(VersionResource.RESOURCE_ID));
    }
}
