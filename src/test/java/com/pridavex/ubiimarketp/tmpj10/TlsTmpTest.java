package com.pridavex.ubiimarketp.tmpj10;

import com.pridavex.ubiimarketp.ContextSSL;
import com.pridavex.ubiimarketp.HttpClientSSL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import okhttp3.*;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class TlsTmpTest {
    @Test
    public void t() throws Exception {
        System.setProperty("javax.net.debug", "ssl:handshake");
        standin.backend.Backend.start();
        for (java.security.Provider p : java.security.Security.getProviders()) System.out.println("PROV " + p.getName());
        ContextSSL c = new ContextSSL();
        SSLContext s = c.context(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get());
        OkHttpClient cl = new HttpClientSSL().init(s, c);
        Response r = cl.newCall(new Request.Builder().url("https://server.example:43350/MisPedidos")
            .post(RequestBody.create(MediaType.parse("text/plain"), "{\"clienteId\":\"1\"}")).build()).execute();
        System.out.println("RESP " + r.body().string());
    }
}
