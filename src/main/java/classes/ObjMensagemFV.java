/*
 * Wraps a list of Mensagemfv in one object through a plain getter and setter.
 */
package classes;

import bean.Mensagemfv;

import java.util.List;

public class ObjMensagemFV {

    private List<Mensagemfv> listamsg;

    public List<Mensagemfv> getListamsg() {
        return listamsg;
    }

    public void setListamsg(List<Mensagemfv> listamsg) {
        this.listamsg = listamsg;
    }
}
