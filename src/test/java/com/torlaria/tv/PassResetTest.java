/*
 * Checks the password reset screen against the stub backend. A known address is expected to get
 * the success toast and be recorded once in the store's passwordResets. An unknown address is
 * expected to get the server's refusal as a toast. awaitToast, borrowed from LoginTest, waits for
 * each toast rather than reading the latest one at once.
 */
package com.torlaria.tv;

import static com.torlaria.tv.LoginTest.awaitToast;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.StubBackend;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class PassResetTest {
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aResetIsAskedForAKnownEmailAndRefusedForAnUnknownOneWithTheServersMessage() throws Exception {
        PassResetActivity reset = Robolectric.buildActivity(PassResetActivity.class).setup().get();
        EditText email = reset.findViewById(R.id.emailInput);

        email.setText("teste@torlaria.tv");
        reset.findViewById(R.id.resetButton).performClick();
        awaitToast("Enviamos as instruções para redefinir a senha para teste@torlaria.tv");
        // The known address is the only reset recorded at this point, taken right after the first
        // click.
        assertEquals(Collections.singletonList("teste@torlaria.tv"), backend.store.passwordResets);

        // The same screen and field are reused, so the second request replaces the text typed for
        // the first.
        email.setText("ninguem@torlaria.tv");
        reset.findViewById(R.id.resetButton).performClick();
        awaitToast("Não encontramos uma conta com este e-mail");
    }
}
