/*
 * Registers a user. Google sign-in fills the name, surname, email and photo, and the user then
 * types a company email. The Registrar task looks that company up over SOAP, stores its companies
 * through the ORM and registers the user over REST. On success it saves the returned codes and the
 * form to shared preferences and opens MainActivity. When a registration is already saved,
 * onCreate shows the stored profile with its fields disabled instead of the sign-in prompt.
 * onCreate must find the views and create instShared before initToolbar and recuperarShared run,
 * because both read the saved registration.
 */
package com.lorverio.tarjetas.reportar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverio.tarjetas.reportar.clases.Login;
import com.lorverio.tarjetas.reportar.clases.Pantalla;
import com.lorverio.tarjetas.reportar.clases.Persona;
import com.lorverio.tarjetas.reportar.clases.ServidoresDb;
import com.lorverio.tarjetas.reportar.clases.Util;
import com.lorverio.tarjetas.reportar.clasesbasedatos.ManagerORM;
import com.lorverio.tarjetas.reportar.clasesbasedatos.clasesbasedatos.Empresa;
import com.lorverio.tarjetas.reportar.serviciosweb.ServicioWebRest;
import com.lorverio.tarjetas.reportar.serviciosweb.ServicioWebSoap;
import com.lorverio.tarjetas.reportar.serviciosweb.SoapClass;
import com.lorverio.tarjetas.reportar.sharedpreference.ManagerSharedPreference;
import com.lorverio.tarjetas.reportar.sharedpreference.SharedPreference;
import com.lorverio.tarjetas.reportar.tareasAsincronica.LoadProfileImage;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Registro extends Activity implements View.OnClickListener {

	private Login logueo;

	private LinearLayout llProfileLayout;
	private LinearLayout llEmpresaLayout;
	private SignInButton btnSignIn;
	private ImageButton btnAceptar;
	private ImageView imgProfilePic;
	private TextView txtEmail;
	private EditText txtEmpresa;
	private EditText txtNombre;
	private EditText txtApellido;
	private ImageView imgIcono;
	private TextView txtMensaje;
	private SharedPreference instShared;
	private ManagerORM manager;
	private Toolbar mToolbar;
	/**
	 * Holds the "proviene" extra. The toolbar back arrow compares it with
	 * MainActivity.PROVIENE_INICIO to choose between reopening MainActivity and simply going back.
	 */
	private String proviene = "";
	/**
	 * Request code passed with the sign-in intent and matched in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 0;
	/**
	 * SOAP lookup result, written by Registrar on its background thread.
	 */
	private SoapClass entidadRecuperada;
	/**
	 * Photo path. updateUI sets it from the Google account and recuperarShared from saved data;
	 * GuardarRegistro stores it.
	 */
	private String fotoPerfil = "";
	private static final String TAG = "Registro";



	GoogleSignInClient mGoogleSignInClient;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registro);


		btnSignIn = findViewById(R.id.btn_sign_in);
		btnAceptar = findViewById(R.id.registro_fab_btn_aceptar);
		imgProfilePic = findViewById(R.id.imgProfilePic);
		imgIcono = findViewById(R.id.registracion_img_icono);
		txtMensaje = findViewById(R.id.registro_tv_mje);
		txtApellido = findViewById(R.id.txtApellido);
		txtNombre = findViewById(R.id.txtNombre);
		txtEmail = findViewById(R.id.txtEmail);
		txtEmpresa = findViewById(R.id.registracion_empresa);
		llProfileLayout = findViewById(R.id.llProfile);
		llEmpresaLayout = findViewById(R.id.registracion_ly_empresa);
		// Must exist before initToolbar and recuperarShared, because both read the saved
		// registration through it.
		instShared = new SharedPreference(getApplicationContext());
		initToolbar();


		proviene = getIntent().getExtras().getString("proviene");
		recuperarShared();
		// The ORM is initialised before its singleton is fetched; Registrar uses manager to store
		// the companies it receives.
		ManagerORM.init(this);
		manager = ManagerORM.getInstance();


		// The sign-in button's listener set here is replaced further down by one that calls
		// signIn, so only the accept button reaches this activity's onClick.
		btnSignIn.setOnClickListener(this);
		btnAceptar.setOnClickListener(this);

		// Set the dimensions of the sign-in button.
        btnSignIn.setSize(SignInButton.SIZE_WIDE);
        btnSignIn.setStyle(SignInButton.SIZE_WIDE, SignInButton.COLOR_DARK);

		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();




		// This client is used by signIn, signOutFrom, signInWithG and onActivityResult.
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);


		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		};


		btnSignIn.setOnClickListener(onClickListener);


	}



	/**
	 * Opens Google's account chooser; the result comes back to onActivityResult tagged with
	 * RC_SIGN_IN.
	 */
	private void signIn() {
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}

		// Runs for every request code, not only for sign-in, and the returned task is not used.
		mGoogleSignInClient.silentSignIn();


	}

	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws ApiException when sign-in failed or was cancelled; the catch then
			// returns the screen to its sign-in state.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			updateUI(account);
		} catch (ApiException e) {
			// The ApiException status code indicates the detailed failure reason.
			Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
			updateUI(null);
		}
	}

	private void updateUI(GoogleSignInAccount account) {
		if (account != null) {
			habilitarView(true);
			// The company is left empty because the user types it later. fotoPerfil is copied so
			// that GuardarRegistro can save it.
			logueo = new Login(account.getGivenName(), account.getFamilyName(), account.getEmail(), account.getPhotoUrl(),"");
			fotoPerfil = logueo.getRutaFoto();
			txtNombre.setText(logueo.getNombre());
			txtApellido.setText(logueo.getApellido());
			txtEmail.setText(logueo.getMailUsuario());
		} else {
			habilitarView(false);
		}
	}


	/**
	 * true hides the sign-in prompt and shows the profile, the company section and the accept
	 * button; false does the reverse.
	 */
	private void habilitarView(boolean valor){
		if(valor){
			btnSignIn.setVisibility(View.GONE);
			imgIcono.setVisibility(View.GONE);
			txtMensaje.setVisibility(View.GONE);
			llProfileLayout.setVisibility(View.VISIBLE);
			llEmpresaLayout.setVisibility(View.VISIBLE);
			btnAceptar.setVisibility(View.VISIBLE);
			txtApellido.requestFocus();
		}else{
			btnSignIn.setVisibility(View.VISIBLE);
			imgIcono.setVisibility(View.VISIBLE);
			txtMensaje.setVisibility(View.VISIBLE);
			llProfileLayout.setVisibility(View.GONE);
			llEmpresaLayout.setVisibility(View.GONE);
			btnAceptar.setVisibility(View.GONE);
			txtApellido.clearFocus();
		}
	}


	private void GuardarRegistro() {
		// Saves the current contents of the fields rather than the Google account values, so any
		// names the user edited are what gets stored.
		Login lg = new Login(txtNombre.getText().toString(),txtApellido.getText().toString(),txtEmail.getText().toString(),fotoPerfil,txtEmpresa.getText().toString());
		ManagerSharedPreference.insertarDatosRegistro(instShared, lg);
		inhabilitarCampos();
	}

	/**
	 * Called after saving and when a saved registration is loaded, so a registered profile cannot
	 * be resubmitted. The email is a TextView and is not disabled here.
	 */
	private void inhabilitarCampos() {
		btnAceptar.setVisibility(View.GONE);
		txtNombre.setEnabled(false);
		txtApellido.setEnabled(false);
		txtEmpresa.setEnabled(false);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sign_in:
				Toast.makeText(this, getString(R.string.conectando),Toast.LENGTH_LONG).show();
				signInWithG();
				break;
			case R.id.registro_fab_btn_aceptar:
				// Checks the company email field, not the user's email. An invalid value only
				// shows a toast, and no task starts.
				if(isMailValido(txtEmpresa.getText().toString().trim())){
					new Registrar().execute();
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.email_invalido) , Toast.LENGTH_SHORT).show();
				}

				break;
		}
	}

	/**
	 * Returns false for null or empty input; otherwise the whole text must match
	 * Patterns.EMAIL_ADDRESS, which requires an @ and a dotted domain, so a value with no dot
	 * after the @ is rejected.
	 */
	private boolean isMailValido(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	private void signInWithG() {
		// Starts a silent sign-in; the isSuccessful result is discarded, so nothing on screen
		// changes here.
		mGoogleSignInClient.silentSignIn().isSuccessful();
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
		// Only Util.PERMISO_CUENTA_GMAIL is handled here; other codes go to super.
		switch (requestCode) {
			case Util.PERMISO_CUENTA_GMAIL: {

				// GET_ACCOUNTS is pre-filled as granted, so if the returned arrays do not mention
				// it, the check below passes.
				Map<String, Integer> perms = new HashMap<String , Integer>();
				// Inicializamos  con permisos que esperamos
				perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
				// Llenamos los resultados
				for (int i = 0; i < permissions.length; i++) {
					// Assumes grantResults has the same length and order as permissions.
					perms.put(permissions[i], grantResults[i]);
				}

				// Chequeamos TODOS los permisos
				if (perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)
				{
					// When granted, the silent sign-in is retried; otherwise a toast is shown and
					// the screen closes.
					signInWithG();
				} else {
					//   muestra cartel que faltan permisos.
					Toast.makeText(this, getResources().getString(R.string.se_necesita_todos_los_permisos),Toast.LENGTH_SHORT).show();
					finish();
				}

			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


	// INICIO Tool Bar*********************************
	@SuppressLint("NewApi")
	private void initToolbar(){

		mToolbar = findViewById(R.id.miToolbar);



		try{
			// The title is "perfil" when a registration is already saved and "registro" when none
			// is, so instShared must be set before this call.
			Login recuperarRegistro = ManagerSharedPreference.recuperarDatosRegistro(instShared);
			String t ="";

			if (recuperarRegistro == null) {
				t = getString(R.string.registro);
			} else {
				t = getString(R.string.perfil);
			}

			mToolbar.setTitle(t);
			mToolbar.setSubtitle(R.string.app_surname);
			mToolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white));
			mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

			mToolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When opened from the start screen, the arrow signs out, starts MainActivity
					// and finishes; otherwise it signs out and goes back.
					if(proviene.equals(MainActivity.PROVIENE_INICIO)){
						signOutFrom();
						Intent intent = new Intent(Registro.this,MainActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.zoom_back_in,R.anim.zoom_back_out);
					}else{
						signOutFrom();
						overridePendingTransition(R.anim.zoom_back_in,R.anim.zoom_back_out);
						onBackPressed();
					}

				}
			});



		}catch (Exception e) {
			e.printStackTrace();
		}


	}
	//FIN TOOL BAR ************************************

	private void signOutFrom() {
		// The task is checked immediately, and isSuccessful is false while it is still pending, so
		// sign-out runs unless a silent sign-in has already completed successfully.
		Task<GoogleSignInAccount> signin = mGoogleSignInClient.silentSignIn();

		if(!signin.isSuccessful()){

			mGoogleSignInClient.signOut();
			updateUI(null);
		}

	}

	@SuppressLint("DefaultLocale")
	private void recuperarShared(){

		// With a saved registration, the profile view is shown, the photo loads asynchronously,
		// the company description appears in upper case and the fields are locked.
		Login login = ManagerSharedPreference.recuperarDatosRegistro(instShared);

		if(login!=null){

			btnSignIn.setVisibility(View.GONE);
			imgIcono.setVisibility(View.GONE);
			txtMensaje.setVisibility(View.GONE);
			llProfileLayout.setVisibility(View.VISIBLE);
			llEmpresaLayout.setVisibility(View.VISIBLE);

			txtNombre.setText(login.getNombre());
			txtApellido.setText(login.getApellido());
			txtEmail.setText(login.getMailUsuario());

			fotoPerfil =  login.getRutaFoto();

			new LoadProfileImage(imgProfilePic).execute(fotoPerfil);

			// toUpperCase uses the default locale, which is why DefaultLocale is suppressed.
			txtEmpresa.setText(ManagerSharedPreference.recuperarDescripcionEmpresa(instShared).toUpperCase());

			inhabilitarCampos();

		}

	}


	/**
	 * Registers in two calls: the company is looked up by email over SOAP, and the user is
	 * registered over REST only on response 0 with at least one company. -2 gives the
	 * wrong-company-email message, and any other failure the unexpected-error message.
	 */
	private class Registrar extends AsyncTask<Void, Void, Void> {
		/**
		 * persona is set only after a parsed REST reply, resulta keeps the raw REST text, and
		 * resultaSMP keeps a message chosen from the SOAP code.
		 */
		ProgressDialog dialog;
		Persona persona;
		String resulta= "";
		String resultaSMP = "";



		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate. Pantalla locks the orientation until onPostExecute
			// releases it.
			dialog = ProgressDialog.show(Registro.this,
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.registrando), true);
			dialog.show();
			//fijar orientacion pantalla
			Pantalla.fijarPantalla(Registro.this);
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Both emails are read from the views on the background thread, untrimmed.
				String mailEmpresa = txtEmpresa.getText().toString();
				String mailUsuario =  txtEmail.getText().toString();

				// A null result leaves both messages empty, so onPostExecute falls back to the
				// unexpected-error message.
				entidadRecuperada = ServicioWebSoap.SWRecuperarEntidadEmpresaPorMail(mailEmpresa);

				if(entidadRecuperada!=null){
					int respuestaSoap = entidadRecuperada.getRespuestaSoap();
					switch (respuestaSoap) {
						case 0:
							// The entity code is saved before the company list is checked, so it
							// stays stored even if registration fails later.
							instShared.insertarCodigoEntidadSMP(entidadRecuperada.getCodigoEntidad());
							List<Empresa> emp = entidadRecuperada.getListaEmpresas();
							if(emp!=null){
								// An empty company list skips the REST call; persona stays null
								// and onPostExecute shows the unexpected-error message.
								if(emp.size()>0){
									// Every company returned is stored through the ORM before the
									// REST call.
									for (int i = 0; i < entidadRecuperada.getListaEmpresas().size(); i++) {
										Empresa e =  emp.get(i);
										manager.agregarEmpresas(e);
									}
									// Registers the signed-in user's email, not the company email.
									resulta = ServicioWebRest.SWRegistrarUsuario(mailUsuario);

									if(!resulta.equals("")){
										// The reply is parsed as Persona JSON only when it is
										// non-empty and contains neither "Error" nor "No
										// autorizado".
										if(!resulta.contains("Error") && !resulta.contains("No autorizado")){
											Gson gson = new Gson();
											persona = gson.fromJson(resulta, Persona.class);
										}

									}

								}
							}

							break;
						case -1:
							resultaSMP =getResources().getString(R.string.error_inesperado);
							break;
						case -2:
							resultaSMP =getResources().getString(R.string.email_empresa_incorrecto);
							break;
						default:
							resultaSMP =getResources().getString(R.string.error_inesperado);
							break;
					}
				}

			} catch (Exception e) {
				// Any exception leaves persona null, so the user sees the fallback error message.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The orientation is released and the dialog dismissed before either outcome is
			// handled.
			Pantalla.liberarPantalla(Registro.this);
			dialog.dismiss();

			if(persona!=null){

				Log.i("JES","perso codEmpresa " + persona.getCodigoEmpresa());
				// The company, entity and employee codes, the company description and the grouping
				// mode from the reply are all stored before the form is saved.
				ManagerSharedPreference.insertarCodigoEmpresa(instShared,persona.getCodigoEmpresa());
				Log.i("JES","perso codEntidad " + persona.getCodigoEntidad());
				ManagerSharedPreference.insertarCodigoEntidad(instShared,persona.getCodigoEntidad());
				Log.i("JES","perso codEmpleado " + persona.getCodigoEmpleado());
				ManagerSharedPreference.insertarCodigoEmpleado(instShared,persona.getCodigoEmpleado());
				Log.i("JES","perso descEmpleado " + persona.getDescripcionEmpresa());
				ManagerSharedPreference.insertarDescripcionEmpresa(instShared,persona.getDescripcionEmpresa());
				ManagerSharedPreference.insertarModoAgrupadoPorEntidad(instShared,persona.getModoAgrupadoPorEntidad());
				// The database servers are only logged, not stored.
				for (ServidoresDb s: persona.getServidoresBD()        ) {
					Log.i("JES","ser " + s.getDescripcionServidor());
					Log.i("JES","ser " + s.getDescripcionBaseDeDatos());
				}
				// The form is saved and its fields locked before MainActivity starts and this
				// screen closes.
				GuardarRegistro();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.registro_exitoso) , Toast.LENGTH_LONG).show();

				  Intent intent = new Intent(Registro.this,MainActivity.class);
				  startActivity(intent);
				  finish();

			}else{
				// A failed call, an unexpected reply or an empty company list sets neither message.
				if (!resulta.contains("No autorizado") && resultaSMP.equals("")){
					resultaSMP = getResources().getString(R.string.error_inesperado);
				}
				// A "No autorizado" reply shows its own message and suppresses the generic
				// fallback above.
				if (resulta.contains("No autorizado")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_autorizado) , Toast.LENGTH_SHORT).show();
				}
				// Shows the SOAP-derived or fallback message whenever one was set.
				if( !resultaSMP.equals("")){
					Toast.makeText(getApplicationContext(), resultaSMP , Toast.LENGTH_SHORT).show();
				}

			}

		}


	}//FIN TAREA ASYNCTASK***********************************************************


}
