/*
 * Groups error lists into one serializable object: a list of ErroMovNfe entries and three lists of
 * plain message strings split by group. Each list is set and read as a whole by reference, and any
 * of them is null when never set.
 */
package classes;

import java.io.Serializable;
import java.util.List;

public class ObjetoErros implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only errosMov holds structured ErroMovNfe objects; the other three lists carry text, so
     * callers read them differently.
     */
    private List<ErroMovNfe> errosMov;
    private List<String> errosNfeEmitente;
    private List<String> errosNfeCliente;
    private List<String> errosNfeOutros;

    public List<ErroMovNfe> getErrosMov() {
        return errosMov;
    }

    public void setErrosMov(List<ErroMovNfe> errosMov) {
        this.errosMov = errosMov;
    }

    public List<String> getErrosNfeEmitente() {
        return errosNfeEmitente;
    }

    public void setErrosNfeEmitente(List<String> errosNfeEmitente) {
        this.errosNfeEmitente = errosNfeEmitente;
    }

    public List<String> getErrosNfeCliente() {
        return errosNfeCliente;
    }

    public void setErrosNfeCliente(List<String> errosNfeCliente) {
        this.errosNfeCliente = errosNfeCliente;
    }

    public List<String> getErrosNfeOutros() {
        return errosNfeOutros;
    }

    public void setErrosNfeOutros(List<String> errosNfeOutros) {
        this.errosNfeOutros = errosNfeOutros;
    }

}
