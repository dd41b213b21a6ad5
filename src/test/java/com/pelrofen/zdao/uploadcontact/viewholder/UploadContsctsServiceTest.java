/*
 * Checks that the upload service is declared in the manifest and that Robolectric can run it
 * through create, one start command and destroy without throwing. The service class is resolved
 * through the package manager first, so a missing manifest entry fails before the lifecycle is
 * driven.
 */
package com.pelrofen.zdao.uploadcontact.viewholder;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class UploadContsctsServiceTest {

    @Test
    public void manifestRegistersAndStartsTheUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UploadContsctsService.class);
        // With flags 0, resolveService returns null when no manifest entry matches the explicit
        // component, which is what the assertNotNull catches.
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("the service is registered in the manifest", info);
        assertEquals(UploadContsctsService.class.getName(), info.serviceInfo.name);

        // startCommand(0, 1) passes no start flags and start id 1, which runs onStartCommand once.
        ServiceController<UploadContsctsService> controller =
                Robolectric.buildService(UploadContsctsService.class, intent).create().startCommand(0, 1);
        // Destroying ends the lifecycle so that onDestroy is exercised as well.
        controller.destroy();
    }
}
