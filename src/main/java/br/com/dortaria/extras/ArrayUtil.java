package br.com.dortaria.extras;

import java.util.HashMap;

public class ArrayUtil {

    /**
     * Junta as chaves com os valores da mesma posição.
     */
    public static HashMap<String, Integer> twoArrayToHashMap(String[] chaves, int[] valores) {
        HashMap<String, Integer> mapa = new HashMap<>();
        for (int i = 0; i < chaves.length; i++) {
            mapa.put(chaves[i], valores[i]);
        }
        return mapa;
    }
}
