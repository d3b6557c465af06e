package com.lorverio.tarjetas.reportar.serviciosweb;

import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Empresa;

import java.util.List;

/**
 * Answer of the SOAP call that looks up an entity by a company e-mail. respuestaSoap is 0 when
 * found, -1 when the service could not read the request and -2 for an unknown e-mail; the entity
 * code and the companies are only filled in on 0.
 */
public class SoapClass {

	private int respuestaSoap;
	private int codigoEntidad;
	private List<Empresa> listaEmpresas;

	public SoapClass(int respuestaSoap, int codigoEntidad, List<Empresa> listaEmpresas) {
		this.respuestaSoap = respuestaSoap;
		this.codigoEntidad = codigoEntidad;
		this.listaEmpresas = listaEmpresas;
	}

	public int getRespuestaSoap() {
		return respuestaSoap;
	}

	public int getCodigoEntidad() {
		return codigoEntidad;
	}

	public List<Empresa> getListaEmpresas() {
		return listaEmpresas;
	}

}
