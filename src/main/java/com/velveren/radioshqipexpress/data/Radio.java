/*
 * Holds one radio station's data as a plain bean whose private fields each have a getter and
 * setter. Listener counts are kept per platform and combined by getDegjime and getDegjimeLegacy,
 * and toString prints most fields in one line.
 */
package com.velveren.radioshqipexpress.data;

public class Radio {

    /**
     * Neither constructor sets this; only setPref changes it from false.
     */
    private boolean isPref = false;
    /**
     * The full constructor leaves this null; only setId assigns it.
     */
    private String id;
    private String emri;
    private String pershkrimi;
    private String url_streaming;
    private String logo;
    private String web;
    private String email;
    /**
     * Per-platform counters; getDegjime and getDegjimeLegacy each add a different subset of them.
     */
    private int degjime_web;
    private int degjime_android;
    private int degjime_ios;
    private int degjime_android_legacy;
    private int degjime_android_express;
    private String telefoni;
    private boolean publikuar;
    private String vendi;
    private String genre;
    private boolean featured;
    private boolean ere;


    /**
     * Leaves every field at its default: null strings, zero counts, false flags.
     */
    public Radio() {

    }

    /**
     * Parameter order differs from field order: telefoni follows email and comes before the five
     * counts. id, vendi, genre, isPref, featured and ere stay at their defaults.
     */
    public Radio(String emri, String pershkrimi, String url_streaming, String logo, String web, String email, String telefoni, int degjime_web, int degjime_android, int degjime_ios, int degjime_android_legacy, int degjime_android_express, boolean publikuar) {
        this.emri = emri;
        this.pershkrimi = pershkrimi;
        this.url_streaming = url_streaming;
        this.logo = logo;
        this.web = web;
        this.email = email;
        this.degjime_web = degjime_web;
        this.degjime_android = degjime_android;
        this.degjime_ios = degjime_ios;
        this.degjime_android_legacy = degjime_android_legacy;
        this.degjime_android_express = degjime_android_express;
        this.telefoni = telefoni;
        this.publikuar = publikuar;
    }

    public boolean isPref() {
        return isPref;
    }

    public void setPref(boolean pref) {
        isPref = pref;
    }

    public String getTelefoni() {
        return telefoni;
    }

    public void setTelefoni(String telefoni) {
        this.telefoni = telefoni;
    }

    public String getEmri() {
        return emri;
    }

    public void setEmri(String emri) {
        this.emri = emri;
    }

    public String getPershkrimi() {
        return pershkrimi;
    }

    public void setPershkrimi(String pershkrimi) {
        this.pershkrimi = pershkrimi;
    }

    public String getUrl_streaming() {
        return url_streaming;
    }

    public void setUrl_streaming(String url_streaming) {
        this.url_streaming = url_streaming;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getDegjime_web() {
        return degjime_web;
    }

    public void setDegjime_web(int degjime_web) {
        this.degjime_web = degjime_web;
    }

    public int getDegjime_android() {
        return degjime_android;
    }

    public void setDegjime_android(int degjime_android) {
        this.degjime_android = degjime_android;
    }

    public int getDegjime_ios() {
        return degjime_ios;
    }

    public void setDegjime_ios(int degjime_ios) {
        this.degjime_ios = degjime_ios;
    }

    public String getVendi() {
        return vendi;
    }

    public void setVendi(String vendi) {
        this.vendi = vendi;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getDegjime_android_legacy() {
        return degjime_android_legacy;
    }

    public int getDegjime_android_express() {
        return degjime_android_express;
    }

    public void setDegjime_android_express(int degjime_android_express) {
        this.degjime_android_express = degjime_android_express;
    }

    public boolean isPublikuar() {
        return publikuar;
    }

    public void setPublikuar(boolean publikuar) {
        this.publikuar = publikuar;
    }

    /**
     * Sums only the android, ios and web counts; e.g. android 5, ios 3, web 2 gives 10. Legacy and
     * express counts are left out, and very large counts wrap around as int overflow.
     */
    public int getDegjime() {
        return degjime_android + degjime_ios + degjime_web;
    }

    /**
     * Adds the legacy count to the three used by getDegjime: with legacy 4 and the numbers above
     * it gives 14. The express count is still left out.
     */
    public int getDegjimeLegacy() {
        return degjime_android + degjime_android_legacy + degjime_ios + degjime_web;
    }

    public void setDegjime_android_legacy(int degjime_android_legacy) {
        this.degjime_android_legacy = degjime_android_legacy;
    }

    @Override
    public String toString() {
        // Omits telefoni, publikuar, featured, ere, isPref and degjime_android_express; null
        // string fields print as null.
        return "Radio{" +
                "id='" + id + '\'' +
                ", emri='" + emri + '\'' +
                ", pershkrimi='" + pershkrimi + '\'' +
                ", url_streaming='" + url_streaming + '\'' +
                ", logo='" + logo + '\'' +
                ", web='" + web + '\'' +
                ", email='" + email + '\'' +
                ", degjime_web=" + degjime_web +
                ", degjime_android=" + degjime_android +
                ", degjime_ios=" + degjime_ios +
                ", degjime_android_legacy=" + degjime_android_legacy +
                ", vendi=" + vendi +
                ", genre=" + genre +
                '}';
    }

    public boolean isEre() {
        return ere;
    }

    public void setEre(boolean ere) {
        this.ere = ere;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
