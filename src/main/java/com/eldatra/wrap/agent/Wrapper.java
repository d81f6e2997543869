package com.eldatra.wrap.agent;

/** An ECT with the id of the tokenizer its rules were learned on ("Stalker" by default). */
public class Wrapper {
    private String m_id;
    /**
     * setTokenizerId does not check the id against TokenizationContext.
     */
    private String m_tokenizerId = "Stalker";
    private Ect m_ect;

    public void setId(String a_id) { m_id = a_id; }
    public String getTokenizerId() { return m_tokenizerId; }
    public void setTokenizerId(String a_id) { m_tokenizerId = a_id; }
    public Ect getEct() { return m_ect; }
    public void setEct(Ect a_ect) { m_ect = a_ect; }
}
