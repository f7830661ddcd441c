/*
 * An activity that hosts one content frame and swaps fragments into it, either through
 * showSection(int) or through callbacks from the list fragments it listens to. onCreate picks the
 * first section from the "titulo" intent extra and sets the toolbar title. It then builds a
 * navigation drawer from the two static title tables, wires the drawer toggle, and adds group and
 * child click handlers that route back into showSection. Detail screens opened from callbacks are
 * pushed on the fragment back stack and switch the drawer icon off. The back key and the home
 * button empty that stack and turn the icon back on, and the back key also reads the toolbar title
 * to decide whether to offer to exit.
 */
package com.velmevia.android.ssj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.brinelin.BesamanosFragment;
import app.brinelin.DetailFragment;
import app.brinelin.DetalleSalidaFragment;
import app.brinelin.HermandadFragment;
import app.brinelin.HomeFragment;
import app.brinelin.HorariosFragment;
import app.brinelin.MenuExpandableAdapter;
import app.brinelin.PregonFragment;
import app.brinelin.PosterFragment;
import app.brinelin.ScheduleDayFragment;
import app.brinelin.SettingsFragment;
import app.brinelin.TwitterFragment;
import app.brinelin.UpdateFragment;
import app.brinelin.ViaCrucisFragment;
import app.brinelin.BandaDetalleFragment;

/**
 * Implements the selection interfaces of the portal, configuration, agenda, band and parade
 * fragments, so those fragments call these methods to open a detail or another section in the same
 * content frame.
 */
public class ActivityPrincipal extends AppCompatActivity implements PortadaFragment.OnNoticiaSelectedListener, PortadaFragment.OnMenuClickedListener,
		ConfigurationFragment.OnConfigurationListener, AgendaFragment.AgendaSelectedListener, BandasFragment.BandaSelectedListener, ParadeFragment.OnParadeSelectedListener {

    /**
     * Shared by onCreate, the key and menu handlers and every detail callback. Callers switch its
     * indicator off when a detail is pushed on the back stack and on again when that stack is
     * emptied, so the home button either opens the drawer or leaves the detail.
     */
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    ExpandableListView drawerList;

	/**
	 * Order here is the drawer's group order, and the group click handler indexes this array by
	 * groupPosition to set the title. Moving an entry changes both the label and the section its
	 * position opens. Entries 7, 8 and 9 are the groups that have children in childTitleIds.
	 */
	static final int [] groupTitleIds = {
		R.string.inicioMenu,
		R.string.actualizarMenu,
		R.string.tituloAgenda,
        R.string.tituloAgrupacionesMusicalesJerez,
		R.string.tituloBesamanos,
		R.string.tituloGalerias,
		R.string.noticiasMenu,
		R.string.tituloSalidasProcesionales,
		R.string.tituloSemanaSanta,
		R.string.tituloUHH,
        R.string.tituloConfiguracion,
		R.string.tituloAcercaDe
	};

	/**
	 * One row per group, kept in the same order and length as groupTitleIds. Empty rows give
	 * groups with no children. onChildClick reads childTitleIds[group][child] for the title, so
	 * row 8's fifteen entries must stay in step with the child branches for group 8.
	 */
	static final int[][] childTitleIds = {
			{}, // 0 menu principal
			{}, // 1  actualizar
			{}, // 2 agenda
			{},// agrupaciones musicales
			{},// besamanos
			{},// galeria
			{},// noticias
			{R.string.tituloSalidasProcesionales, R.string.tituloCrucesDeMayo, R.string.tituloCorpus, R.string.tituloExtraordinarias, R.string.tituloGlorias, R.string.tituloViaCrucis}, // 7 salidas procesionales
			{
				R.string.tituloHorarios, R.string.tituloHorariosSincronizados, // horarios,

				R.string.tituloAP,// 2

				R.string.tituloAsociaciones,

				R.string.tituloPed,

				R.string.tituloSP,
				R.string.tituloDR,
				R.string.tituloLS,
				R.string.tituloMS,
				R.string.tituloXS,
				R.string.tituloJS,
				R.string.tituloMD,
				R.string.tituloVS,
				R.string.tituloSS,
				R.string.tituloRR
			},

			{R.string.tituloUHHCartel, R.string.tituloPregon, R.string.tituloViaCrucisUHH}, //uhh
			{}, // configuracion
			{} // acerca de
	};

	/**
	 * Maps a section number to a fresh fragment plus, for some sections, a "seleccion" argument,
	 * then shows it in the content frame. Numbers with no case (19, 33 to 49, anything above 50,
	 * negatives) fall to the default and show the portal. For example, 14 gives a ParadeFragment
	 * with "seleccion" = "15". Section 4 stores an int under that key while the parade sections
	 * store strings.
	 */
	public void showSection(int numero) {
		Fragment fragment;
		Bundle args = new Bundle();
		switch(numero) {
			case 0:
				fragment = new PortadaFragment();
				break;
			case 1:
				fragment = new UpdateFragment();
				break;
			case 2:
				fragment = new TwitterFragment();
				break;
			case 3:
				fragment = new SettingsFragment();
				break;
			case 4:
				fragment = new BesamanosFragment();
				args.putInt("seleccion", 1);
				break;
			case 5:
				fragment = new BandasFragment();
				break;
			case 6:
                fragment = new AgendaFragment();
				break;
            case 7:
                fragment = new PosterFragment();
                break;
            case 8:
                fragment = new PregonFragment();
                break;
            case 9:
                fragment = new ViaCrucisFragment();
                break;
			case 10:
				fragment = new HorariosFragment();
				break;
			case 11:
				fragment = new ScheduleDayFragment();
				break;
			case 12:
				fragment = new ParadeFragment();
				args.putString("seleccion","12");
				break;
            case 13:
                fragment = new ParadeFragment();
                args.putString("seleccion","0");
                break;
			case 14:
				fragment = new ParadeFragment();
				args.putString("seleccion","15");
				break;
			case 15:
				fragment = new ParadeFragment();
				args.putString("seleccion","14");
				break;
			case 16:
				fragment = new ParadeFragment();
				args.putString("seleccion","16");
				break;
			case 17:
				fragment = new ParadeFragment();
				args.putString("seleccion","1");
				break;
			case 18:
				fragment = new ParadeFragment();
				args.putString("seleccion","17");
				break;
			case 20:
				fragment = new ParadeFragment();
				args.putString("seleccion","19");
				break;
			case 21:
				fragment = new ParadeFragment();
				args.putString("seleccion","21");
				break;
			case 22:
				fragment = new ParadeFragment();
				args.putString("seleccion","22");
				break;
			case 23:
				fragment = new ParadeFragment();
				args.putString("seleccion","23");
				break;
			case 24:
				fragment = new ParadeFragment();
				args.putString("seleccion","24");
				break;
			case 25:
				fragment = new ParadeFragment();
				args.putString("seleccion","25");
				break;
			case 26:
				fragment = new ParadeFragment();
				args.putString("seleccion","26");
				break;
			case 27:
				fragment = new ParadeFragment();
				args.putString("seleccion","27");
				break;
			case 28:
				fragment = new ParadeFragment();
				args.putString("seleccion","28");
				break;
			case 29:
				fragment = new ParadeFragment();
				args.putString("seleccion","29");
				break;
			case 30:
				fragment = new ParadeFragment();
				args.putString("seleccion","30");
				break;
			case 31:
				fragment = new ConfigurationFragment();
				break;
			case 32:
				fragment = new ParadeFragment();
				args.putString("seleccion","100");
				break;
			case 50:
				fragment = new ParadeFragment();
				args.putString("seleccion","50");
				break;
			default:
				fragment = new PortadaFragment();
				break;
		}
		// solo las secciones con selección reciben argumentos
		if (!args.isEmpty()) {
			fragment.setArguments(args);
		}
		// Replaces the frame without adding to the back stack, so switching sections this way
		// keeps the stack count unchanged. onKeyDown relies on that count being zero for top-level
		// screens.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	/**
	 * Returns one map per group holding the resolved title under "menuName". That key must match
	 * the from-array passed to the adapter in onCreate, or the group rows show no text.
	 */
	private List buildGroupData() {
		List data = new ArrayList();
		for(int i=0; i < groupTitleIds.length; i++) {
			HashMap map = new HashMap();
			map.put("menuName", getResources().getString(groupTitleIds[i]));
			data.add(map);
		}
		return data;
	}

	/**
	 * Returns a list of lists parallel to childTitleIds, each map holding the title under
	 * "submenuName". Empty rows still add an empty list, which keeps child list indexes aligned
	 * with group positions.
	 */
	private List buildChildData() {
		List data = new ArrayList();
		for(int i=0; i < childTitleIds.length; i++) {
			List submenuData = new ArrayList();
			for(int j=0; j < childTitleIds[i].length; j++) {
				HashMap map = new HashMap();
				map.put("submenuName", getResources().getString(childTitleIds[i][j]));
				submenuData.add(map);

			}
			data.add(submenuData);
		}
		return data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide drawer_layout, list_view_drawer and content_frame, since every
		// lookup and fragment transaction in this class uses those ids.
		setContentView(R.layout.actividad_principal);
		String tituloBarra = "",
		titulo = "";
		// Starting screen comes from the "titulo" extra by exact, case-sensitive comparison with
		// the accented upper-case labels below. No extras, a null value or an unknown label all
		// fall back to section 0 with the app_name2 title.
		Bundle extras = getIntent().getExtras();
		if (extras != null)  {
			titulo = extras.getString("titulo");
			if(titulo != null)  {
				if(titulo.equals("BESAMANOS")) {
					showSection(4);
					tituloBarra=getResources().getString(R.string.tituloBesamanos);
				}else if(titulo.equals("AGRUPACIONES MUSICALES")) {
					showSection(5);
					tituloBarra=getResources().getString(R.string.tituloAgrupacionesMusicalesJerez);
				}
				else if(titulo.equals("SALIDAS PROCESIONALES")) {
					// For example, "SALIDAS PROCESIONALES" gives section 13, which opens a
					// ParadeFragment with "seleccion" = "0".
					showSection(13);
					tituloBarra=getResources().getString(R.string.tituloSalidasProcesionales);
				}
				else if(titulo.equals("HORARIOS")) {
					showSection(10);
					tituloBarra=getResources().getString(R.string.tituloHorarios);
				}
				else if(titulo.equals("HORARIOS SINCRONIZADOS")) {
					showSection(11);
					tituloBarra=getResources().getString(R.string.tituloHorariosSincronizados);
				}
				else if(titulo.equals("JUEVES DE PASIÓN")) {
					showSection(20);
					tituloBarra=getResources().getString(R.string.tituloJP);
				}
				else if(titulo.equals("VIERNES DE DOLORES")) {
					showSection(12);
					tituloBarra=getResources().getString(R.string.tituloVD);
				}
				else if(titulo.equals("SÁBADO DE PASIÓN")) {
					showSection(21);
					tituloBarra=getResources().getString(R.string.tituloSP);
				}
				else if(titulo.equals("DOMINGO DE RAMOS")) {
					showSection(22);
					tituloBarra=getResources().getString(R.string.tituloDR);
				}
				else if(titulo.equals("LUNES SANTO")) {
					showSection(23);
					tituloBarra=getResources().getString(R.string.tituloLS);
				}
				else if(titulo.equals("MARTES SANTO")) {
					showSection(24);
					tituloBarra=getResources().getString(R.string.tituloMS);
				}
				else if(titulo.equals("MIÉRCOLES SANTO")) {
					showSection(25);
					tituloBarra=getResources().getString(R.string.tituloXS);
				}
				else if(titulo.equals("JUEVES SANTO")) {
					showSection(26);
					tituloBarra=getResources().getString(R.string.tituloJS);
				}
				else if(titulo.equals("MADRUGADA") || titulo.equals("NOCHE DE JESÚS")) {
					// Two labels lead to the same section, 27.
					showSection(27);
					tituloBarra=getResources().getString(R.string.tituloMD);
				}
				else if(titulo.equals("VIERNES SANTO")) {
					showSection(28);
					tituloBarra=getResources().getString(R.string.tituloVS);
				}
				else if(titulo.equals("DOMINGO DE RESURRECCIÓN")) {
					showSection(30);
					tituloBarra=getResources().getString(R.string.tituloRR);
				}
				else if(titulo.equals("VÍA CRUCIS U. HH.")) {
					showSection(9);
					tituloBarra=getResources().getString(R.string.tituloViaCrucisUHH);
				}
				else if(titulo.equals("PREGÓN U. HH.")) {
					showSection(8);
					tituloBarra=getResources().getString(R.string.tituloPregon);
				}
				else if(titulo.equals("CARTEL U. HH.")) {
					showSection(7);
					tituloBarra=getResources().getString(R.string.tituloUHHCartel);
				}
				else {
					showSection(0);
					tituloBarra=getResources().getString(R.string.app_name2);
				}
			}
			else {
				showSection(0);
				tituloBarra=getResources().getString(R.string.app_name2);
			}
		}
		else {
			showSection(0);
			tituloBarra=getResources().getString(R.string.app_name2);
		}
		getSupportActionBar().setTitle(tituloBarra);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Opening the drawer sets the title to the menu string. The close override does nothing,
		// so if the drawer is closed without a selection the title still reads that string until a
		// click handler sets another.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(getResources().getString(R.string.menu));
			}
			@Override
			public void onDrawerClosed(View drawerView) {
			}
		};
		// Registering the toggle as the drawer listener lets it animate its icon and run the open
		// and close overrides above.
		drawerLayout.setDrawerListener(drawerToggle);
		drawerList = (ExpandableListView) findViewById(R.id.list_view_drawer);
		// The from-keys and to-ids pair each map key with a text view in the menu and menu2 row
		// layouts, for groups and children respectively.
		MenuExpandableAdapter adaptadorLista = new MenuExpandableAdapter(
				this,
				buildGroupData(),
				R.layout.menu,
				new String[] {"menuName"},
				new int[] {R.id.groupname},
				buildChildData(),
				R.layout.menu2,
				new String[] {"submenuName"},
				new int[] {R.id.childname});

		LayoutInflater inflador = getLayoutInflater();
		View cabecera = inflador.inflate(R.layout.header, null);
		// The header is added before setAdapter, which is the order older ListView versions
		// require.
		drawerList.addHeaderView(cabecera);
		drawerList.setAdapter(adaptadorLista);
		// Expansion is toggled by hand and the handler returns true, so the list's own toggle does
		// not run a second time and undo it.
		drawerList.setOnGroupClickListener(new OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				parent.smoothScrollToPosition(groupPosition);
				if (parent.isGroupExpanded(groupPosition)) { parent.collapseGroup(groupPosition); }
				else { parent.expandGroup(groupPosition); }
				// Groups 7, 8 and 9 only expand or collapse, and the drawer stays open to show
				// their children. Every other group sets its title, opens a section and closes the
				// drawer. For example, group 5 gives section 32, a ParadeFragment with "seleccion"
				// = "100".
				if(groupPosition != 7 && groupPosition != 8 && groupPosition != 9) {
					getSupportActionBar().setTitle(getResources().getString(groupTitleIds[groupPosition]));
					if(groupPosition == 0) { showSection(0); }
					else if(groupPosition == 1) {
						// The application context is not an activity context, so the intent needs
						// FLAG_ACTIVITY_NEW_TASK. finish() then removes this activity, so the
						// update path starts over in Inicio.
						Context context = getApplicationContext();
						Intent intent = new Intent(context, Inicio.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						finish();
					}
					else if(groupPosition == 2) { showSection(6); /* accion para agenda */ }
					else if(groupPosition == 3) { showSection(5); /* banmusic */ }
					else if(groupPosition == 4) { showSection(4); }
					else if(groupPosition == 5) { showSection(32); }
					else if(groupPosition == 6) { showSection(31); /* accion para noticias */ }
					else if(groupPosition == 10) { showSection(3); /* settings */ }
                    else if(groupPosition == 11) { showSection(1); }
					else if(groupPosition == 12) { showSection(2); }

					drawerLayout.closeDrawers();
				}
				return true; // no expandir
			}
		});
		/**
		 * Accion submenu
		 */
		drawerList.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The title is set before the dispatch, so a group and child pair with no matching
				// branch still changes the title and closes the drawer but leaves the content as
				// it was. For example, group 8 child 5 gives section 21, a ParadeFragment with
				// "seleccion" = "21".
				getSupportActionBar().setTitle(getResources().getString(childTitleIds[groupPosition][childPosition]));
				if(groupPosition == 7 && childPosition == 0) { showSection(13); /* todo */ }
				else if(groupPosition == 7 && childPosition == 1) { showSection(14); /* cruces mayo */ }
				else if(groupPosition == 7 && childPosition == 2) { showSection(15); /* corpus */ }
				else if(groupPosition == 7 && childPosition == 3) { showSection(16); /* extraordinaria */ }
				else if(groupPosition == 7 && childPosition == 4) { showSection(17); /* glorias */ }
				else if(groupPosition == 7 && childPosition == 5) { showSection(18); /* via crucis */ }
				else if(groupPosition == 8 && childPosition == 0) { showSection(10); /* horarios */ }
				else if(groupPosition == 8 && childPosition == 1) { showSection(11); /* horarios sincronizado */ }
				else if(groupPosition == 8 && childPosition == 2) { showSection(50); /* accion de la sección para la lista de agrupaciones procesionales. Número 50 */ }
				else if(groupPosition == 8 && childPosition == 3) { showSection(12); /* asociaciones */ }
				else if(groupPosition == 8 && childPosition == 4) { showSection(20); }
				else if(groupPosition == 8 && childPosition == 5) { showSection(21); /* sabado pasion */ }
				else if(groupPosition == 8 && childPosition == 6) { showSection(22); /* domingo ramos */ }
				else if(groupPosition == 8 && childPosition == 7) { showSection(23); /* lunes santo */ }
				else if(groupPosition == 8 && childPosition == 8) { showSection(24); /* martes santo */ }
				else if(groupPosition == 8 && childPosition == 9) { showSection(25); /* miercoles santo */ }
				else if(groupPosition == 8 && childPosition == 10) { showSection(26); /* jueves santo */ }
				else if(groupPosition == 8 && childPosition == 11) { showSection(27); /* madrugada */ }
				else if(groupPosition == 8 && childPosition == 12) { showSection(28); /* viernes santo */ }
				else if(groupPosition == 8 && childPosition == 13) { showSection(29); }
				else if(groupPosition == 8 && childPosition == 14) { showSection(30); }
				else if(groupPosition == 9 && childPosition == 0) { showSection(7); /* poster */ }
				else if(groupPosition == 9 && childPosition == 1) { showSection(8); /* pregon */ }
				else if(groupPosition == 9 && childPosition == 2) { showSection(9); /* viacrucis */ }
				drawerLayout.closeDrawers();
				return true;
			}
		});
		// Shows the home affordance so that presses reach onOptionsItemSelected, where the toggle
		// handles them.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after state restoration so the toggle's icon matches whether the drawer was
		// restored open or closed.
		drawerToggle.syncState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Only a first back press with an empty back stack gets here. The exit dialog appears only
		// when the toolbar title text equals one of the two literals, so it depends on whatever
		// title other code last set, such as the "Inicio" set just below.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (fragmentManager.getBackStackEntryCount() == 0) && ( getSupportActionBar().getTitle().equals("Inicio") || getSupportActionBar().getTitle().equals("Xerez Deportivo FC")) ) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.exit)).setTitle(getResources().getString(R.string.tituloExit)).setPositiveButton(getResources().getString(R.string.siExit), new
							DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();finish();
								}
							}
			).setNegativeButton(getResources().getString(R.string.noExit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
			return true;

		}
		else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (fragmentManager.getBackStackEntryCount() == 0)) {
			// Any other top-level section returns to the portal and sets the title to "Inicio", so
			// the next back press reaches the exit dialog. Returning false skips the superclass
			// handler for this press.
			showSection(0);
			getSupportActionBar().setTitle("Inicio");
			return false;
		}
		else {
			// Other keys, repeated presses, and back presses while the stack has entries restore
			// the drawer icon and fall through to the superclass handler.
			drawerToggle.setDrawerIndicatorEnabled(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With the indicator on, the toggle takes the home press and opens or closes the drawer.
		// With it off, on a detail screen, control continues to the stack-clearing code.
		if (drawerToggle.onOptionsItemSelected(item)) { return true; }
		// vaciar la pila de fragmentos
		FragmentManager fragmentManager = getSupportFragmentManager();
		// popBackStack is asynchronous, so the count does not drop while this loop runs and one
		// pop is queued per entry. For example, two entries queue two pops and the stack empties.
		for(int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) { fragmentManager.popBackStack(); }
		drawerToggle.setDrawerIndicatorEnabled(true);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * idPagina chooses the detail type: "4" home detail, "3" besamanos with the date in numero,
	 * "2" procession exit, "1" brotherhood, and anything else the generic detail with the ad
	 * position. For "2" and "1", numero goes through Integer.parseInt, so a non-numeric or null
	 * value throws NumberFormatException. A null idPagina fails at the first equals.
	 */
	@Override
    public void onNoticiaSelected(int position, String idPagina, String numero, int adPosition) {
		Fragment visorDetalle = null;
		Bundle args;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if(idPagina.equals("4")) {
			visorDetalle = new HomeFragment();
			args = new Bundle();
			args.putInt("idSeleccionado", position);
			visorDetalle.setArguments(args);
			transaction.replace(R.id.content_frame, visorDetalle);
		}
		else if(idPagina.equals("3")) {
			visorDetalle = new BesamanosFragment();
			args = new Bundle();
			args.putInt("seleccion", 1);
			args.putString("fechaBesamanos", numero);
			visorDetalle.setArguments(args);
			transaction.replace(R.id.content_frame, visorDetalle);
		}
        else if(idPagina.equals("2")) {
            visorDetalle = new DetalleSalidaFragment();
            args = new Bundle();
            args.putInt("idSeleccionado", position);
            args.putInt("numeroTipo", Integer.parseInt(numero));
            args.putString("idSalida", String.valueOf(position));
            args.putString("tipoProcesion", "SALIDASPROC");
            visorDetalle.setArguments(args);
            transaction.replace(R.id.content_frame, visorDetalle);
        }
		else if(idPagina.equals("1")) {
			visorDetalle = new HermandadFragment();
			args = new Bundle();
			args.putInt("idSeleccionado", position);
            args.putInt("numeroTipo", Integer.parseInt(numero));
            args.putString("idSalida", String.valueOf(position));
            args.putString("tipoProcesion", "SEMANASANTA");
			visorDetalle.setArguments(args);
			transaction.replace(R.id.content_frame, visorDetalle);
		}
		else {
            visorDetalle = new DetailFragment();
            args = new Bundle();
            args.putInt("idSeleccionado", position);
            args.putInt("POSICION_PUBLICIDAD", adPosition);
            visorDetalle.setArguments(args);
            transaction.replace(R.id.content_frame, visorDetalle);
		}
		drawerToggle.setDrawerIndicatorEnabled(false);
		// Each branch ends up on the back stack under this class's name, so the back key and the
		// home button can return from the detail and onKeyDown stops treating the screen as top
		// level.
		transaction.addToBackStack(ActivityPrincipal.class.getName());
		transaction.commit();
    }

	/**
	 * Opens the same HomeFragment detail as a "4" news item, keyed by the list position, and
	 * pushes it so that back returns to the agenda.
	 */
	@Override
	public void onAgendaSelected(int position, int imageIdentifier) {

		Fragment visorDetalle = new HomeFragment();
		Bundle args = new Bundle();
		args.putInt("idSeleccionado", position);
		visorDetalle.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, visorDetalle);
		drawerToggle.setDrawerIndicatorEnabled(false);
		transaction.addToBackStack(ActivityPrincipal.class.getName());
		transaction.commit();
	}

	/**
	 * Opens the band detail for the chosen position and pushes it on the back stack with the
	 * drawer icon off, like the other detail callbacks.
	 */
	@Override
	public void onBandaSelected(int position, int imageIdentifier) {

		Fragment visorDetalle = new BandaDetalleFragment();
		Bundle args = new Bundle();
		args.putInt("idSeleccionado", position);
		visorDetalle.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, visorDetalle);
		drawerToggle.setDrawerIndicatorEnabled(false);
		transaction.addToBackStack(ActivityPrincipal.class.getName());
		transaction.commit();
	}

	/**
	 * type "SALIDASPROC" opens a procession-exit detail and "DIAS" re-navigates to a schedule or
	 * day list. Any other type opens a brotherhood detail. The two detail cases share the argument
	 * code at the end, and "DIAS" commits on its own.
	 */
	@Override
	public void onParadeSelected(int position, int positionType, String id, String type, int number) {
		Fragment processionFragment = null;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Bundle args;
		if(type.equals("SALIDASPROC")) {
			args = new Bundle();
			processionFragment = new DetalleSalidaFragment();
		}
		else if(type.equals("DIAS")) {
			// In the day branch, positions 0 to 4 have fixed targets and higher positions map to
			// "seleccion" = position + 16. For example, position 5 gives "21" and position 14
			// gives "30", the same values showSection uses for those days. Positions above 14
			// still open a list but leave the title unchanged.
			int delta = 16;
			if(position == 0) {
				transaction.replace(R.id.content_frame, new HorariosFragment());
				getSupportActionBar().setTitle(getResources().getString(R.string.tituloHorarios));
			}
			else if(position == 1) {
				transaction.replace(R.id.content_frame, new ScheduleDayFragment());
				getSupportActionBar().setTitle(getResources().getString(R.string.tituloHorariosSincronizados));
			}
			else if(position == 2) {
				Fragment visorDetalle = new ParadeFragment();
				Bundle args2 = new Bundle();
				args2.putString("seleccion", "12");
				visorDetalle.setArguments(args2);
				transaction.replace(R.id.content_frame, visorDetalle);
				getSupportActionBar().setTitle(getResources().getString(R.string.tituloAsociaciones));
			}
			else if(position == 3) {
				Fragment visorDetalle = new ParadeFragment();
				Bundle args2 = new Bundle();
				args2.putString("seleccion", "50");
				visorDetalle.setArguments(args2);
				transaction.replace(R.id.content_frame, visorDetalle);
				getSupportActionBar().setTitle(getResources().getString(R.string.tituloAP));
			}
			else if(position == 4) {
				Fragment visorDetalle = new ParadeFragment();
				Bundle args2 = new Bundle();
				args2.putString("seleccion", "19");
				visorDetalle.setArguments(args2);
				transaction.replace(R.id.content_frame, visorDetalle);
				getSupportActionBar().setTitle(getResources().getString(R.string.tituloPed));
			}
			else {
				Fragment visorDetalle = new ParadeFragment();
				Bundle args2 = new Bundle();
				int temp = position + delta;
				args2.putString("seleccion", String.valueOf(temp));
				visorDetalle.setArguments(args2);
				transaction.replace(R.id.content_frame, visorDetalle);
				if(position == 5) { getSupportActionBar().setTitle(getResources().getString(R.string.tituloSP)); }
				else if(position == 6) { getSupportActionBar().setTitle(getResources().getString(R.string.tituloDR)); }
				else if(position == 7) { getSupportActionBar().setTitle(getResources().getString(R.string.tituloLS)); }
				else if(position == 8) { getSupportActionBar().setTitle(getResources().getString(R.string.tituloMS)); }
				else if(position == 9) { getSupportActionBar().setTitle(getResources().getString(R.string.tituloXS)); }
				else if(position == 10) { getSupportActionBar().setTitle(getResources().getString(R.string.tituloJS)); }
				else if(position == 11) { getSupportActionBar().setTitle(getResources().getString(R.string.tituloMD)); }
				else if(position == 12) { getSupportActionBar().setTitle(getResources().getString(R.string.tituloVS)); }
				else if(position == 13) { getSupportActionBar().setTitle(getResources().getString(R.string.tituloSS)); }
				else if(position == 14) { getSupportActionBar().setTitle(getResources().getString(R.string.tituloRR)); }
			}
			drawerToggle.setDrawerIndicatorEnabled(false);
			transaction.addToBackStack(ActivityPrincipal.class.getName());
			transaction.commit();
			// Returning here is required because args and processionFragment are never assigned in
			// this branch, so the shared code below would fail on them.
			return;
		}
		else {
			args = new Bundle();
			processionFragment = new HermandadFragment();
		}
		// The detail receives both the numeric position and the string id, plus the type, so it
		// can tell which list the selection came from.
		args.putInt("idSeleccionado", position);
		args.putInt("numeroTipo", positionType);
		args.putString("idSalida", id);
		args.putString("tipoProcesion", type);
		processionFragment.setArguments(args);
		transaction.replace(R.id.content_frame, processionFragment);
		drawerToggle.setDrawerIndicatorEnabled(false);
		transaction.addToBackStack(ActivityPrincipal.class.getName());
		transaction.commit();
	}

	/**
	 * Maps portal menu positions 1 to 5 to agenda, besamanos, all processions, schedules and Holy
	 * Week. Each branch shows its fragment with a separately committed transaction that has no
	 * back-stack entry. Any other position changes no content.
	 */
	@Override
    public void onMenuItemClicked(int position) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment itemViewer = null;
		Bundle args = new Bundle();
		if (position == 1) {
			itemViewer = new AgendaFragment();
			transaction.replace(R.id.content_frame, itemViewer);
			getSupportActionBar().setTitle(getResources().getString(R.string.tituloAgenda));
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, itemViewer).commit();
		} else if (position == 2) {
			itemViewer = new BesamanosFragment();
			args.putInt("seleccion", 1);
			itemViewer.setArguments(args);
			transaction.replace(R.id.content_frame, itemViewer);
			getSupportActionBar().setTitle(getResources().getString(R.string.tituloBesamanos));
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, itemViewer).commit();
		} else if (position == 3) {
			itemViewer = new ParadeFragment();
            args.putString("seleccion", "0");
            itemViewer.setArguments(args);
            transaction.replace(R.id.content_frame, itemViewer);
            getSupportActionBar().setTitle(getResources().getString(R.string.tituloSalidasProcesionales));
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, itemViewer).commit();
		} else if (position == 4) {
			itemViewer = new HorariosFragment();
			transaction.replace(R.id.content_frame, itemViewer);
			getSupportActionBar().setTitle(getResources().getString(R.string.tituloHorarios));
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, itemViewer).commit();
		} else if (position == 5) {
			itemViewer = new ParadeFragment();
			args.putString("seleccion", "2");
			itemViewer.setArguments(args);
			transaction.replace(R.id.content_frame, itemViewer);
			getSupportActionBar().setTitle(getResources().getString(R.string.tituloSemanaSanta));
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, itemViewer).commit();
		}

		// The icon is switched off even though nothing was pushed. A later home press therefore
		// reaches onOptionsItemSelected, which finds an empty stack and turns the icon back on.
		drawerToggle.setDrawerIndicatorEnabled(false);
    }
}
