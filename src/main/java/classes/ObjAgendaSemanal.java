/*
 * Wraps a list of AgendaRCASemanalAux in one object, exposed through a plain getter and setter.
 */
package classes;

import java.util.List;

public class ObjAgendaSemanal {

    private List<AgendaRCASemanalAux> listaAgenda;

    public List<AgendaRCASemanalAux> getListaAgenda() {
        return listaAgenda;
    }

    public void setListaAgenda(List<AgendaRCASemanalAux> listaAgenda) {
        this.listaAgenda = listaAgenda;
    }
}
