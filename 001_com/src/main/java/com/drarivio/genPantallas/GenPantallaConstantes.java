/*
 * Shared constants for screen generation: user kinds, GUI element type codes with their DTD file
 * names, and customization levels. Interface fields are implicitly public static final.
 */
package com.drarivio.genPantallas;

public interface GenPantallaConstantes 
{
    public static String     DEVELOPER_USER="DEVELOPER";
    public static String     CLIENT_USER="CLIENT";
    
    /**
     * -1 marks an element whose type could not be determined; the known types are numbered 1 to 4.
     */
    public static int        TYPE_UNKWON     = -1;
    public static int        TYPE_PANEL_SCREEN = 1;
    public static int        TYPE_POPUPMENU  = 2;
    public static int        TYPE_TOOLBAR  = 3;
    public static int 		TYPE_TABPANEL = 4;

    public static String PANELSCREEN_DTD = "definiciongui.dtd";
    public static String  POPUPMENU_DTD = "menupopup.dtd";
    public static String  TOOLBAR_DTD = "toolbar.dtd";
    public static String TABPANEL_DTD = "tabpanel.dtd";
    
    public static String TIPO_CUSTOM_USUARIO="U";
    public static String TIPO_CUSTOM_HOSPITAL="H";
    


}
