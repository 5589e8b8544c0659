package br.com.dortaria.extras;

import android.content.Context;
import android.util.Base64;

import br.com.dortaria.beans.SettingsPostgres;
import br.com.dortaria.database.sqlite.DBAdapter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Funções comuns: conexão com o servidor salvo, data e hora locais e a criptografia das
 * configurações e do QR Code.
 */
public class Functions {

    private static final String CHAVE = "br.com.dortaria:settings_postgres";
    private static final int IV_LENGTH = 12;

    /**
     * Abre uma conexão com o servidor salvo em settings_postgres.
     *
     * @return a conexão, ou null quando nada foi salvo ou o servidor não responde
     */
    public static Connection connPostgre(Context context) {
        List<SettingsPostgres> settings = new DBAdapter(context).getAllSettingsPostgres();
        if (settings.isEmpty()) {
            return null;
        }
        SettingsPostgres dados = settings.get(0);
        String url = "jdbc:postgresql://" + decrypt(dados.getIpExternoDb(), key()) + ":"
                + decrypt(dados.getPortaDb(), key()) + "/" + decrypt(dados.getNomeDb(), key());
        try {
            Class.forName("org.postgresql.Driver");
            DriverManager.setLoginTimeout(5);
            return DriverManager.getConnection(url, decrypt(dados.getUserDb(), key()),
                    decrypt(dados.getPassDb(), key()));
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String dataLocal() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String horaLocal() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    public static String key() {
        return CHAVE;
    }

    /**
     * Cifra o texto com AES/GCM; o resultado é o vetor inicial seguido da cifra, em Base64.
     */
    public static String encrypt(String texto, String chave) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(chave), new GCMParameterSpec(128, iv));
            byte[] cifra = cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8));
            byte[] saida = Arrays.copyOf(iv, IV_LENGTH + cifra.length);
            System.arraycopy(cifra, 0, saida, IV_LENGTH, cifra.length);
            return Base64.encodeToString(saida, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decifra um texto de encrypt; um texto que não é uma cifra dessa chave dá "".
     */
    public static String decrypt(String texto, String chave) {
        try {
            byte[] entrada = Base64.decode(texto, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(chave),
                    new GCMParameterSpec(128, entrada, 0, IV_LENGTH));
            return new String(cipher.doFinal(entrada, IV_LENGTH, entrada.length - IV_LENGTH),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * @return 0 quando o texto é "false", 1 para qualquer outro valor
     */
    public static int compareBooleanDefaultTrue(String valor) {
        return "false".equalsIgnoreCase(valor) ? 0 : 1;
    }

    private static SecretKeySpec secretKey(String chave) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(chave.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
