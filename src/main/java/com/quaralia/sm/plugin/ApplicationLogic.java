/*
 * Registers the sm provider, whose one operation action hashes or encrypts the plaintext parameter
 * synchronously on the caller's thread. A bad key, bad hex or a point not on the curve throws
 * inside the try and ends in onFailure(0, message). The answer is sent only after the method
 * succeeds.
 */
package com.quaralia.sm.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.application.PluginApplicationLogic;
import com.quaralia.plugin.router.PluginRouter;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

/**
 * The sm plugin, "sm.provider.operation": encryptSM3 (plaintext) and encryptSM2 (plaintext, pubk =
 * hex public key, default config "sm2-public-key"; C1C3C2) answer {"result": lower-case hex}.
 */
public class ApplicationLogic extends PluginApplicationLogic {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().registerProvider("sm", "provider", new PluginProvider() {
            {
                registerAction("operation", new PluginAction() {
                    @Override
                    public void invoke(Context context, Map<String, String> params, SimpleCallBack<JsonObject> callBack) {
                        String method = params == null ? null : params.get("method");
                        // A missing plaintext, like an unknown method, ends in dataError.
                        String text = params == null ? null : params.get("plaintext");
                        JsonObject answer = new JsonObject();
                        try {
                            if (text != null && "encryptSM3".equals(method)) {
                                answer.addProperty("result", sm3(text));
                            } else if (text != null && "encryptSM2".equals(method)) {
                                String pubk = params.get("pubk");
                                // A missing or empty pubk falls back to the configured key.
                                answer.addProperty("result", sm2(text, TextUtils.isEmpty(pubk) ? LocalKVUtil.INSTANCE.getConfigValue("sm2-public-key") : pubk));
                            } else {
                                dataError(callBack);
                                return;
                            }
                        } catch (Exception e) {
                            if (callBack != null) {
                                // Every failure from hashing, key decoding or encryption is
                                // reported with code 0 and the exception's message.
                                callBack.onFailure(0, e.getMessage(), null);
                            }
                            return;
                        }
                        if (callBack != null) {
                            callBack.onResponse(answer);
                        }
                    }
                });
            }
        });
    }

    private static String sm3(String text) {
        // SM3 gives a 256-bit digest, so the 32-byte buffer becomes 64 hex characters.
        byte[] in = text.getBytes(StandardCharsets.UTF_8), out = new byte[32];
        SM3Digest digest = new SM3Digest();
        digest.update(in, 0, in.length);
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    private static String sm2(String text, String publicKey) throws Exception {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        // A 128-character hex key is 64 bytes of bare X and Y coordinates, so it gets the 04
        // prefix of an uncompressed point. Any other length is decoded as it stands, and
        // decodePoint throws if it is not a valid point.
        byte[] point = Hex.decode(publicKey.length() == 128 ? "04" + publicKey : publicKey);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        // The true flag selects encryption. A fresh SecureRandom per call means the same plaintext
        // gives a different ciphertext each time.
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(curve.getCurve().decodePoint(point),
                new ECDomainParameters(curve)), new SecureRandom()));
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        // The output is C1, then C3, then C2. On this 256-bit curve C1 is a 65-byte point, C3 a
        // 32-byte SM3 hash and C2 as long as the input. So "abc" (3 bytes) gives 100 bytes, or 200
        // hex characters.
        return Hex.toHexString(engine.processBlock(in, 0, in.length));
    }
}
