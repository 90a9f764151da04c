package sampler.core;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesStreams {
    /**
     * The password must be exactly 32 bytes.
     */
    public static OutputStream wrap(OutputStream stream, byte[] password) throws IOException {
        if (password.length != 32) {
            throw new IllegalArgumentException();
        }
        byte[] metadata = new byte[32];
        // generate random bytes and derive the metadata written at the start of the stream from them
        byte[] publicSalt = new byte[32];
        RandomBytes.fill(publicSalt);
        // The metadata is derived from the random salt alone, so a reader can recover it from the
        // stream header without the password.
        ByteMixer.mix(metadata, publicSalt);
        // mix the random bytes with the password and derive the key material
        byte[] saltedMetadata = new byte[32];
        ByteMixer.mix(saltedMetadata, publicSalt, password);
        byte[] keyMaterial = KeyDerivation.derive(saltedMetadata);
        // clear the random bytes
        Arrays.fill(publicSalt, (byte)0);

        // A 32-byte derivation yields a 16-byte AES-128 key followed by a 16-byte CBC IV.
        byte[] key = Arrays.copyOfRange(keyMaterial, 0, 16);
        byte[] iv = Arrays.copyOfRange(keyMaterial, 16, 32);

        // forward data through an AES filter
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        // write metadata to the stream
        stream.write(metadata);
        // Closing the returned stream writes the final padded block; without close the output is
        // truncated.
        return new CipherOutputStream(stream, cipher);
    }
}
