/*
 * Sorts files into small byte type codes by their extension and turns those codes into display
 * strings. typeForName lower-cases the text after the last dot and looks it up in a lazily built
 * extension table. It falls back to code 4 when there is no extension or no entry, and typeOf does
 * the same for a FileName. typeName resolves a code to a localized string through Messages, while
 * displayName resolves it to a fixed English name from categoryNames or specialNames. Separate
 * predicates test codes (media, primary, viewable) and file names (archive, executable), and the
 * executable check uses its own extension set, so its answer is independent of the type table.
 */
package app.ui;

import gnu.trove.map.hash.TObjectByteHashMap;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FileTypes {
	/**
	 * Filled once, during class initialization, through Messages, so later lookups return the
	 * strings fetched at that moment. Slot i holds key "ItemType.i", and typeName indexes this
	 * array directly for codes 0 to 6.
	 */
	public static final String[] itemTypeNames = {
		Messages.getString("ItemType.0"),
		Messages.getString("ItemType.1"),
		Messages.getString("ItemType.2"),
		Messages.getString("ItemType.3"),
		Messages.getString("ItemType.4"),
		Messages.getString("ItemType.5"),
		Messages.getString("ItemType.6")
	};

	/**
	 * Returns a localized label for a type code. Codes 0 to 6 share the prebuilt array, while each
	 * of the other accepted codes (-2, 7, 8, 10, 11, 12, 20) fetches its own key from Messages on
	 * every call. Any code not listed, for example 9 or -1, reaches the default branch and throws.
	 */
	public static String typeName(byte type) {
		switch (type) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// The byte is used directly as the array index. The case labels above limit it to
				// 0..6, which matches the seven entries of itemTypeNames.
				return itemTypeNames[type];

			case -2:
				return Messages.getString("ItemType.7");

			case 10:
				return Messages.getString("ItemType.8");

			case 20:
				return Messages.getString("ItemType.9");

			case 8:
				return Messages.getString("ItemType.company");

			case 12:
				return Messages.getString("ItemType.share");

			case 7:
				return Messages.getString("EPerspective.Devices");

			case 11:
				return Messages.getString("ItemType.10");

			// Unlisted codes fail with LinkedRuntimeException instead of returning a placeholder
			// label, so every caller must pass one of the codes handled above.
			default:
				throw new LinkedRuntimeException();
		}
	}

	/**
	 * Fixed English names indexed by codes 0 to 6, read by displayName. Unlike itemTypeNames,
	 * these are not looked up through Messages.
	 */
	public static final String[] categoryNames = new String[7];
	static {
		categoryNames[0] = "Images";
		categoryNames[1] = "Videos";
		categoryNames[2] = "Music";
		categoryNames[3] = "Documents";
		categoryNames[4] = "Other";
		categoryNames[5] = "Users";
		categoryNames[6] = "Groups";
	}

	/**
	 * Slots here do not line up with type codes. displayName maps -2 to slot 0 ("All"), 10 to slot
	 * 1 ("Folder"), 20 to slot 2 ("Unknown") and 11 to slot 3 ("Root").
	 */
	public static final String[] specialNames = new String[4];
	static {
		specialNames[0] = "All";
		specialNames[1] = "Folder";
		specialNames[2] = "Unknown";
		specialNames[3] = "Root";
	}

	/**
	 * Stays null until the first call to getCachedExtensionMap, which stores the built table here
	 * and returns the same instance from then on.
	 */
	private static TObjectByteHashMap<String> extensionMap;

	/**
	 * Builds a new lower-case extension-to-code table on each call; every value put is a code from
	 * 0 to 4. Entries are written in source order, and a key put more than once keeps its last
	 * value: "flx" goes in as 0 and later as 1, so it resolves to 1, and "sbk" is put as 0, then
	 * 1, then 2, so it resolves to 2. Moving a line from one block to another can therefore change
	 * how a file is classified.
	 */
	private static synchronized TObjectByteHashMap<String> getExtensionMap()
	{
		// The argument is only the initial capacity given to the Trove map; the map still grows if
		// more entries are put.
		TObjectByteHashMap<String> map = new TObjectByteHashMap<>(893);
		// typeForName returns 4 for an empty extension before it reaches the lookup, so the answer
		// for a name such as "notes." is 4 with or without this entry.
		map.put("", (byte)4);
		// Code 0 block. Keys here that reappear in a later block take the later block's code.
		map.put("001", (byte)0);
		map.put("2d", (byte)0);
		map.put("3d", (byte)0);
		map.put("3d2", (byte)0);
		map.put("3d4", (byte)0);
		map.put("3da", (byte)0);
		map.put("3df", (byte)0);
		map.put("3dm", (byte)0);
		map.put("3dmf", (byte)0);
		map.put("3ds", (byte)0);
		map.put("3dx", (byte)0);
		map.put("8pbs", (byte)0);
		map.put("ac5", (byte)0);
		map.put("ac6", (byte)0);
		map.put("acr", (byte)0);
		map.put("adc", (byte)0);
		map.put("adi", (byte)0);
		map.put("ai", (byte)0);
		map.put("ais", (byte)0);
		map.put("amu", (byte)0);
		map.put("arr", (byte)0);
		map.put("art", (byte)0);
		map.put("arw", (byte)0);
		map.put("awd", (byte)0);
		map.put("blend", (byte)0);
		map.put("blz", (byte)0);
		map.put("bmc", (byte)0);
		map.put("bmc", (byte)0);
		map.put("bmf", (byte)0);
		map.put("bmp", (byte)0);
		map.put("br3", (byte)0);
		map.put("br4", (byte)0);
		map.put("br5", (byte)0);
		map.put("btf", (byte)0);
		map.put("btif", (byte)0);
		map.put("c4", (byte)0);
		map.put("c4d", (byte)0);
		map.put("cag", (byte)0);
		map.put("cal", (byte)0);
		map.put("cal", (byte)0);
		map.put("cals", (byte)0);
		map.put("cam", (byte)0);
		map.put("catpart", (byte)0);
		map.put("cdr", (byte)0);
		map.put("cdt", (byte)0);
		map.put("ce", (byte)0);
		map.put("cel", (byte)0);
		map.put("cgm", (byte)0);
		map.put("cil", (byte)0);
		map.put("cin", (byte)0);
		map.put("cmx", (byte)0);
		map.put("cnv", (byte)0);
		map.put("cpt", (byte)0);
		map.put("cr2", (byte)0);
		map.put("crw", (byte)0);
		map.put("csf", (byte)0);
		map.put("cut", (byte)0);
		map.put("cv5", (byte)0);
		map.put("cvi", (byte)0);
		map.put("cvs", (byte)0);
		map.put("cvx", (byte)0);
		map.put("dcm", (byte)0);
		map.put("dcr", (byte)0);
		map.put("dcs", (byte)0);
		map.put("dcx", (byte)0);
		map.put("ddb", (byte)0);
		map.put("ddrw", (byte)0);
		map.put("dds", (byte)0);
		map.put("des", (byte)0);
		map.put("dgn", (byte)0);
		map.put("dib", (byte)0);
		map.put("djvu", (byte)0);
		map.put("dng", (byte)0);
		map.put("dpd", (byte)0);
		map.put("dpx", (byte)0);
		map.put("drw", (byte)0);
		map.put("drw", (byte)0);
		map.put("dwg", (byte)0);
		map.put("dxb", (byte)0);
		map.put("dxf", (byte)0);
		map.put("emf", (byte)0);
		map.put("emz", (byte)0);
		map.put("eps", (byte)0);
		map.put("erf", (byte)0);
		map.put("fac", (byte)0);
		map.put("face", (byte)0);
		map.put("fal", (byte)0);
		map.put("fax", (byte)0);
		map.put("fbm", (byte)0);
		map.put("fh9", (byte)0);
		map.put("fhd", (byte)0);
		map.put("fits", (byte)0);
		map.put("flx", (byte)0);
		map.put("fm", (byte)0);
		map.put("fpx", (byte)0);
		map.put("fs", (byte)0);
		map.put("gds", (byte)0);
		map.put("gem", (byte)0);
		map.put("gem", (byte)0);
		map.put("gfb", (byte)0);
		map.put("gif", (byte)0);
		map.put("gks", (byte)0);
		map.put("gmf", (byte)0);
		map.put("graffle", (byte)0);
		map.put("gry", (byte)0);
		map.put("gsm", (byte)0);
		map.put("hcx", (byte)0);
		map.put("hf", (byte)0);
		map.put("hip", (byte)0);
		map.put("hipnc", (byte)0);
		map.put("hmk", (byte)0);
		map.put("hr", (byte)0);
		map.put("hrf", (byte)0);
		map.put("ic1", (byte)0);
		map.put("ic2", (byte)0);
		map.put("ic3", (byte)0);
		map.put("ica", (byte)0);
		map.put("icb", (byte)0);
		map.put("ico", (byte)0);
		map.put("icn", (byte)0);
		map.put("idw", (byte)0);
		map.put("iff", (byte)0);
		map.put("iges", (byte)0);
		map.put("igs", (byte)0);
		map.put("ilbm", (byte)0);
		map.put("imj", (byte)0);
		map.put("indd", (byte)0);
		map.put("info", (byte)0);
		map.put("ink", (byte)0);
		map.put("ink", (byte)0);
		map.put("inx", (byte)0);
		map.put("ithmb", (byte)0);
		map.put("ivr", (byte)0);
		map.put("j", (byte)0);
		map.put("j2c", (byte)0);
		map.put("j2k", (byte)0);
		map.put("jas", (byte)0);
		map.put("jbf", (byte)0);
		map.put("jbig", (byte)0);
		map.put("jfi", (byte)0);
		map.put("jfif", (byte)0);
		map.put("jif", (byte)0);
		map.put("jiff", (byte)0);
		map.put("jp2", (byte)0);
		map.put("jpc", (byte)0);
		map.put("jpe", (byte)0);
		map.put("jpeg", (byte)0);
		map.put("jpf", (byte)0);
		map.put("jpg", (byte)0);
		map.put("jpw", (byte)0);
		map.put("jpx", (byte)0);
		map.put("jtf", (byte)0);
		map.put("kdc", (byte)0);
		map.put("kdk", (byte)0);
		map.put("kfx", (byte)0);
		map.put("kodak", (byte)0);
		map.put("kpg", (byte)0);
		map.put("lbm", (byte)0);
		map.put("mac", (byte)0);
		map.put("mag", (byte)0);
		map.put("max", (byte)0);
		map.put("max", (byte)0);
		map.put("max", (byte)0);
		map.put("mcs", (byte)0);
		map.put("mdi", (byte)0);
		map.put("meb", (byte)0);
		map.put("mesh", (byte)0);
		map.put("mgf", (byte)0);
		map.put("mgs", (byte)0);
		map.put("mic", (byte)0);
		map.put("mip", (byte)0);
		map.put("mix", (byte)0);
		map.put("mix", (byte)0);
		map.put("mma", (byte)0);
		map.put("mng", (byte)0);
		map.put("mos", (byte)0);
		map.put("mrb", (byte)0);
		map.put("mrw", (byte)0);
		map.put("msk", (byte)0);
		map.put("msp", (byte)0);
		map.put("nav", (byte)0);
		map.put("ncd", (byte)0);
		map.put("nef", (byte)0);
		map.put("neo", (byte)0);
		map.put("nff", (byte)0);
		map.put("nif", (byte)0);
		map.put("ntc", (byte)0);
		map.put("ntf", (byte)0);
		map.put("obj", (byte)0);
		map.put("odc", (byte)0);
		map.put("odg", (byte)0);
		map.put("odi", (byte)0);
		map.put("odif", (byte)0);
		map.put("off", (byte)0);
		map.put("ola", (byte)0);
		map.put("opf", (byte)0);
		map.put("orf", (byte)0);
		map.put("ota", (byte)0);
		map.put("otb", (byte)0);
		map.put("otc", (byte)0);
		map.put("otg", (byte)0);
		map.put("oti", (byte)0);
		map.put("ovw", (byte)0);
		map.put("p65", (byte)0);
		map.put("pac", (byte)0);
		map.put("pal", (byte)0);
		map.put("pat", (byte)0);
		map.put("pat", (byte)0);
		map.put("pbm", (byte)0);
		map.put("pc1", (byte)0);
		map.put("pc2", (byte)0);
		map.put("pc3", (byte)0);
		map.put("pcd", (byte)0);
		map.put("pct", (byte)0);
		map.put("pcx", (byte)0);
		map.put("pd", (byte)0);
		map.put("pdd", (byte)0);
		map.put("pdg", (byte)0);
		map.put("pe4", (byte)0);
		map.put("pe4", (byte)0);
		map.put("pef", (byte)0);
		map.put("pfr", (byte)0);
		map.put("pgm", (byte)0);
		map.put("pi1", (byte)0);
		map.put("pi2", (byte)0);
		map.put("pi3", (byte)0);
		map.put("pi4", (byte)0);
		map.put("pi5", (byte)0);
		map.put("pi6", (byte)0);
		map.put("pic", (byte)0);
		map.put("pic", (byte)0);
		map.put("pic", (byte)0);
		map.put("picnc", (byte)0);
		map.put("pict", (byte)0);
		map.put("pictclipping", (byte)0);
		map.put("pla", (byte)0);
		map.put("pln", (byte)0);
		map.put("plt", (byte)0);
		map.put("plt", (byte)0);
		map.put("ply", (byte)0);
		map.put("pm", (byte)0);
		map.put("pm3", (byte)0);
		map.put("pm4", (byte)0);
		map.put("pm5", (byte)0);
		map.put("pm6", (byte)0);
		map.put("png", (byte)0);
		map.put("pnt", (byte)0);
		map.put("pov", (byte)0);
		map.put("pov", (byte)0);
		map.put("pp2", (byte)0);
		map.put("ppm", (byte)0);
		map.put("prn", (byte)0);
		map.put("psb", (byte)0);
		map.put("psd", (byte)0);
		map.put("psf", (byte)0);
		map.put("psid", (byte)0);
		map.put("psp", (byte)0);
		map.put("pspimage", (byte)0);
		map.put("psp", (byte)0);
		map.put("ptx", (byte)0);
		map.put("pvm", (byte)0);
		map.put("pwp", (byte)0);
		map.put("pws", (byte)0);
		map.put("pz3", (byte)0);
		map.put("pzz", (byte)0);
		map.put("qif", (byte)0);
		map.put("qti", (byte)0);
		map.put("qtif", (byte)0);
		map.put("qxd", (byte)0);
		map.put("qxp", (byte)0);
		map.put("qxt", (byte)0);
		map.put("raf", (byte)0);
		map.put("ras", (byte)0);
		map.put("raw", (byte)0);
		map.put("ray", (byte)0);
		map.put("rds", (byte)0);
		map.put("rgb", (byte)0);
		map.put("rgb", (byte)0);
		map.put("rif", (byte)0);
		map.put("rix", (byte)0);
		map.put("rle", (byte)0);
		map.put("sar", (byte)0);
		map.put("sbk", (byte)0);
		map.put("scg", (byte)0);
		map.put("sci", (byte)0);
		map.put("scp", (byte)0);
		map.put("sct", (byte)0);
		map.put("scu", (byte)0);
		map.put("sda", (byte)0);
		map.put("sdb", (byte)0);
		map.put("sdm", (byte)0);
		map.put("sdr", (byte)0);
		map.put("sff", (byte)0);
		map.put("sfw", (byte)0);
		map.put("sgi", (byte)0);
		map.put("shg", (byte)0);
		map.put("shp", (byte)0);
		map.put("si", (byte)0);
		map.put("sid", (byte)0);
		map.put("sim", (byte)0);
		map.put("skp", (byte)0);
		map.put("smp", (byte)0);
		map.put("spc", (byte)0);
		map.put("spiff", (byte)0);
		map.put("spu", (byte)0);
		map.put("sr", (byte)0);
		map.put("srf", (byte)0);
		map.put("std", (byte)0);
		map.put("sto", (byte)0);
		map.put("sun", (byte)0);
		map.put("suniff", (byte)0);
		map.put("sup", (byte)0);
		map.put("svg", (byte)0);
		map.put("sxd", (byte)0);
		map.put("taac", (byte)0);
		map.put("tcw", (byte)0);
		map.put("tddd", (byte)0);
		map.put("tex", (byte)0);
		map.put("tfw", (byte)0);
		map.put("tga", (byte)0);
		map.put("thm", (byte)0);
		map.put("thm", (byte)0);
		map.put("tif", (byte)0);
		map.put("tiff", (byte)0);
		map.put("tn1", (byte)0);
		map.put("tn2", (byte)0);
		map.put("tn3", (byte)0);
		map.put("tny", (byte)0);
		map.put("trif", (byte)0);
		map.put("u", (byte)0);
		map.put("ufo", (byte)0);
		map.put("urt", (byte)0);
		map.put("v", (byte)0);
		map.put("vda", (byte)0);
		map.put("vff", (byte)0);
		map.put("vic", (byte)0);
		map.put("viff", (byte)0);
		map.put("vis", (byte)0);
		map.put("vna", (byte)0);
		map.put("vsd", (byte)0);
		map.put("vss", (byte)0);
		map.put("vst", (byte)0);
		map.put("vst", (byte)0);
		map.put("vue", (byte)0);
		map.put("web", (byte)0);
		map.put("wgs", (byte)0);
		map.put("wi", (byte)0);
		map.put("wic", (byte)0);
		map.put("wmf", (byte)0);
		map.put("wmp", (byte)0);
		map.put("wnk", (byte)0);
		map.put("wpg", (byte)0);
		map.put("wrl", (byte)0);
		map.put("wrz", (byte)0);
		map.put("x3d", (byte)0);
		map.put("x3f", (byte)0);
		map.put("xar", (byte)0);
		map.put("xbm", (byte)0);
		map.put("xcf", (byte)0);
		map.put("xif", (byte)0);
		map.put("xof", (byte)0);
		map.put("xpm", (byte)0);
		map.put("xsi", (byte)0);
		map.put("xwd", (byte)0);
		map.put("xws", (byte)0);
		map.put("y", (byte)0);
		map.put("yal", (byte)0);
		map.put("yaodl", (byte)0);
		map.put("ydl", (byte)0);
		map.put("yuv", (byte)0);
		map.put("zgm", (byte)0);
		map.put("zno", (byte)0);
		// Code 1 block. Keys already put as 0 above, such as "flx" and "yuv", are overwritten here
		// and resolve to 1.
		map.put("3g2", (byte)1);
		map.put("3gp", (byte)1);
		map.put("3gp2", (byte)1);
		map.put("3gpp", (byte)1);
		map.put("3mm", (byte)1);
		map.put("60d", (byte)1);
		map.put("aep", (byte)1);
		map.put("ajp", (byte)1);
		map.put("amv", (byte)1);
		map.put("asf", (byte)1);
		map.put("asx", (byte)1);
		map.put("avb", (byte)1);
		map.put("avi", (byte)1);
		map.put("avs", (byte)1);
		map.put("bik", (byte)1);
		map.put("bix", (byte)1);
		map.put("byu", (byte)1);
		map.put("cvc", (byte)1);
		map.put("d2v", (byte)1);
		map.put("dce", (byte)1);
		map.put("dif", (byte)1);
		map.put("dir", (byte)1);
		map.put("divx", (byte)1);
		map.put("dv", (byte)1);
		map.put("dvr-ms", (byte)1);
		map.put("dxr", (byte)1);
		map.put("eye", (byte)1);
		map.put("fcp", (byte)1);
		map.put("flc", (byte)1);
		map.put("fli", (byte)1);
		map.put("flv", (byte)1);
		map.put("flx", (byte)1);
		map.put("gl", (byte)1);
		map.put("grasp", (byte)1);
		map.put("gvi", (byte)1);
		map.put("gvp", (byte)1);
		map.put("imovieproject", (byte)1);
		map.put("ivf", (byte)1);
		map.put("ivs", (byte)1);
		map.put("izz", (byte)1);
		map.put("izzy", (byte)1);
		map.put("lsf", (byte)1);
		map.put("lsx", (byte)1);
		map.put("m1v", (byte)1);
		map.put("m2v", (byte)1);
		map.put("m4e", (byte)1);
		map.put("m4u", (byte)1);
		map.put("m4v", (byte)1);
		map.put("mjp", (byte)1);
		map.put("mkv", (byte)1);
		map.put("moov", (byte)1);
		map.put("mov", (byte)1);
		map.put("movie", (byte)1);
		map.put("mp4", (byte)1);
		map.put("mpe", (byte)1);
		map.put("mpeg", (byte)1);
		map.put("mpg", (byte)1);
		map.put("mpv2", (byte)1);
		map.put("msh", (byte)1);
		map.put("mswmm", (byte)1);
		map.put("mvb", (byte)1);
		map.put("mvc", (byte)1);
		map.put("nvc", (byte)1);
		map.put("ogm", (byte)1);
		map.put("ogv", (byte)1);
		map.put("omf", (byte)1);
		map.put("prproj", (byte)1);
		map.put("prx", (byte)1);
		map.put("qt", (byte)1);
		map.put("qtch", (byte)1);
		map.put("rmvb", (byte)1);
		map.put("rp", (byte)1);
		map.put("rts", (byte)1);
		map.put("rts", (byte)1);
		map.put("sbk", (byte)1);
		map.put("smil", (byte)1);
		map.put("smv", (byte)1);
		map.put("spl", (byte)1);
		map.put("ssm", (byte)1);
		map.put("svi", (byte)1);
		map.put("swi", (byte)1);
		map.put("tivo", (byte)1);
		map.put("ts", (byte)1);
		map.put("vdo", (byte)1);
		map.put("vf", (byte)1);
		map.put("vfw", (byte)1);
		map.put("vid", (byte)1);
		map.put("viewlet", (byte)1);
		map.put("viv", (byte)1);
		map.put("vivo", (byte)1);
		map.put("vob", (byte)1);
		map.put("vro", (byte)1);
		map.put("wm", (byte)1);
		map.put("wmd", (byte)1);
		map.put("wmv", (byte)1);
		map.put("wmx", (byte)1);
		map.put("wvx", (byte)1);
		map.put("yuv", (byte)1);
		// Code 2 block. It overwrites several keys from the earlier blocks: "cdr", "cel", "iff",
		// "pac", "pat", "smp", "u", "gsm" and "ais" (all 0 before), plus "sbk" and "rts" (1
		// before), so each of these resolves to 2.
		map.put("4mp", (byte)2);
		map.put("669", (byte)2);
		map.put("6cm", (byte)2);
		map.put("8cm", (byte)2);
		map.put("8med", (byte)2);
		map.put("8svx", (byte)2);
		map.put("aac", (byte)2);
		map.put("abc", (byte)2);
		map.put("ac3", (byte)2);
		map.put("act", (byte)2);
		map.put("ahx", (byte)2);
		map.put("aif", (byte)2);
		map.put("aifc", (byte)2);
		map.put("aiff", (byte)2);
		map.put("ais", (byte)2);
		map.put("akp", (byte)2);
		map.put("al", (byte)2);
		map.put("alaw", (byte)2);
		map.put("all", (byte)2);
		map.put("amr", (byte)2);
		map.put("ams", (byte)2);
		map.put("ams", (byte)2);
		map.put("ape", (byte)2);
		map.put("ase", (byte)2);
		map.put("au", (byte)2);
		map.put("aud", (byte)2);
		map.put("avr", (byte)2);
		map.put("band", (byte)2);
		map.put("bap", (byte)2);
		map.put("bwf", (byte)2);
		map.put("c01", (byte)2);
		map.put("cda", (byte)2);
		map.put("cdr", (byte)2);
		map.put("cel", (byte)2);
		map.put("cmf", (byte)2);
		map.put("copy", (byte)2);
		map.put("cpr", (byte)2);
		map.put("csh", (byte)2);
		map.put("cwp", (byte)2);
		map.put("d00", (byte)2);
		map.put("d01", (byte)2);
		map.put("dcf", (byte)2);
		map.put("dct", (byte)2);
		map.put("dewf", (byte)2);
		map.put("df2", (byte)2);
		map.put("dfc", (byte)2);
		map.put("dig", (byte)2);
		map.put("dig", (byte)2);
		map.put("dls", (byte)2);
		map.put("dm", (byte)2);
		map.put("dmf", (byte)2);
		map.put("dsf", (byte)2);
		map.put("dsm", (byte)2);
		map.put("dsp", (byte)2);
		map.put("dss", (byte)2);
		map.put("dtm", (byte)2);
		map.put("dvf", (byte)2);
		map.put("dwd", (byte)2);
		map.put("ear", (byte)2);
		map.put("efa", (byte)2);
		map.put("efe", (byte)2);
		map.put("efk", (byte)2);
		map.put("efq", (byte)2);
		map.put("efs", (byte)2);
		map.put("efv", (byte)2);
		map.put("emb", (byte)2);
		map.put("emd", (byte)2);
		map.put("esps", (byte)2);
		map.put("f2r", (byte)2);
		map.put("f32", (byte)2);
		map.put("f3r", (byte)2);
		map.put("f64", (byte)2);
		map.put("far", (byte)2);
		map.put("fff", (byte)2);
		map.put("flac", (byte)2);
		map.put("flp", (byte)2);
		map.put("fsm", (byte)2);
		map.put("fzb", (byte)2);
		map.put("fzf", (byte)2);
		map.put("fzv", (byte)2);
		map.put("g721", (byte)2);
		map.put("g723", (byte)2);
		map.put("g726", (byte)2);
		map.put("gig", (byte)2);
		map.put("gsm", (byte)2);
		map.put("gsm", (byte)2);
		// Although it sits among the code 2 entries, "ics" is put as 4, which is the same code
		// typeForName returns for an unknown extension.
		map.put("ics", (byte)4);
		map.put("iff", (byte)2);
		map.put("ins", (byte)2);
		map.put("ins", (byte)2);
		map.put("it", (byte)2);
		map.put("iti", (byte)2);
		map.put("its", (byte)2);
		map.put("k25", (byte)2);
		map.put("k26", (byte)2);
		map.put("kar", (byte)2);
		map.put("kin", (byte)2);
		map.put("kmp", (byte)2);
		map.put("koz", (byte)2);
		map.put("koz", (byte)2);
		map.put("krz", (byte)2);
		map.put("ksc", (byte)2);
		map.put("ksf", (byte)2);
		map.put("ktp", (byte)2);
		map.put("l", (byte)2);
		map.put("lso", (byte)2);
		map.put("lvp", (byte)2);
		map.put("m3u", (byte)2);
		map.put("m4a", (byte)2);
		map.put("m4b", (byte)2);
		map.put("m4p", (byte)2);
		map.put("ma1", (byte)2);
		map.put("mat", (byte)2);
		map.put("mdl", (byte)2);
		map.put("med", (byte)2);
		map.put("mid", (byte)2);
		map.put("midi", (byte)2);
		map.put("mmf", (byte)2);
		map.put("mod", (byte)2);
		map.put("mp2", (byte)2);
		map.put("mp3", (byte)2);
		map.put("mpa", (byte)2);
		map.put("mpc", (byte)2);
		map.put("mpu", (byte)2);
		map.put("mp_", (byte)2);
		map.put("msv", (byte)2);
		map.put("mt2", (byte)2);
		map.put("mte", (byte)2);
		map.put("mti", (byte)2);
		map.put("mtm", (byte)2);
		map.put("mtp", (byte)2);
		map.put("mts", (byte)2);
		map.put("mus", (byte)2);
		map.put("mws", (byte)2);
		map.put("nap", (byte)2);
		map.put("nrt", (byte)2);
		map.put("nsf", (byte)2);
		map.put("nst", (byte)2);
		map.put("ntn", (byte)2);
		map.put("nwc", (byte)2);
		map.put("ogg", (byte)2);
		map.put("okt", (byte)2);
		map.put("pac", (byte)2);
		map.put("pat", (byte)2);
		map.put("pbf", (byte)2);
		map.put("pca", (byte)2);
		map.put("pcm", (byte)2);
		map.put("phy", (byte)2);
		map.put("pls", (byte)2);
		map.put("prg", (byte)2);
		map.put("prg", (byte)2);
		map.put("psm", (byte)2);
		map.put("ptm", (byte)2);
		map.put("pts", (byte)2);
		map.put("pvc", (byte)2);
		map.put("r", (byte)2);
		map.put("ra", (byte)2);
		map.put("ram", (byte)2);
		map.put("rbs", (byte)2);
		map.put("rfl", (byte)2);
		map.put("rm", (byte)2);
		map.put("rmf", (byte)2);
		map.put("rmi", (byte)2);
		map.put("rmx", (byte)2);
		map.put("rng", (byte)2);
		map.put("rol", (byte)2);
		map.put("rti", (byte)2);
		map.put("rtm", (byte)2);
		map.put("rts", (byte)2);
		map.put("s3i", (byte)2);
		map.put("s3m", (byte)2);
		map.put("saf", (byte)2);
		map.put("sam", (byte)2);
		map.put("sb", (byte)2);
		map.put("sbi", (byte)2);
		map.put("sbk", (byte)2);
		map.put("sc2", (byte)2);
		map.put("sd", (byte)2);
		map.put("sd", (byte)2);
		map.put("sd2", (byte)2);
		map.put("sds", (byte)2);
		map.put("sdx", (byte)2);
		map.put("sf", (byte)2);
		map.put("sf2", (byte)2);
		map.put("sfk", (byte)2);
		map.put("shn", (byte)2);
		map.put("sib", (byte)2);
		map.put("smf", (byte)2);
		map.put("smp", (byte)2);
		map.put("snd", (byte)2);
		map.put("snd", (byte)2);
		map.put("snd", (byte)2);
		map.put("sng", (byte)2);
		map.put("sou", (byte)2);
		map.put("sppack", (byte)2);
		map.put("sprg", (byte)2);
		map.put("sseq", (byte)2);
		map.put("ssnd", (byte)2);
		map.put("stm", (byte)2);
		map.put("stx", (byte)2);
		map.put("svx", (byte)2);
		map.put("sw", (byte)2);
		map.put("swa", (byte)2);
		map.put("syh", (byte)2);
		map.put("syw", (byte)2);
		map.put("syx", (byte)2);
		map.put("td0", (byte)2);
		map.put("tfmx", (byte)2);
		map.put("thx", (byte)2);
		map.put("toc", (byte)2);
		map.put("tsp", (byte)2);
		map.put("txw", (byte)2);
		map.put("u", (byte)2);
		map.put("ub", (byte)2);
		map.put("ulaw", (byte)2);
		map.put("ult", (byte)2);
		map.put("ulw", (byte)2);
		map.put("uni", (byte)2);
		map.put("uw", (byte)2);
		map.put("uwf", (byte)2);
		map.put("val", (byte)2);
		map.put("vmd", (byte)2);
		map.put("vmf", (byte)2);
		map.put("vmf", (byte)2);
		map.put("voc", (byte)2);
		map.put("voi", (byte)2);
		map.put("vox", (byte)2);
		map.put("vqf", (byte)2);
		map.put("vrf", (byte)2);
		map.put("w01", (byte)2);
		map.put("wav", (byte)2);
		map.put("wave", (byte)2);
		map.put("wax", (byte)2);
		map.put("wfb", (byte)2);
		map.put("wfd", (byte)2);
		map.put("wfp", (byte)2);
		map.put("wma", (byte)2);
		map.put("wow", (byte)2);
		map.put("wpk", (byte)2);
		map.put("wproj", (byte)2);
		map.put("wrk", (byte)2);
		map.put("wus", (byte)2);
		map.put("wut", (byte)2);
		map.put("wv", (byte)2);
		map.put("wvc", (byte)2);
		map.put("wwu", (byte)2);
		map.put("xfs", (byte)2);
		map.put("xi", (byte)2);
		map.put("xm", (byte)2);
		map.put("xmf", (byte)2);
		map.put("xmi", (byte)2);
		map.put("xp", (byte)2);
		map.put("xt", (byte)2);
		map.put("zvd", (byte)2);
		// Code 3 block, written last, so its values win over every earlier block. "act", "dct",
		// "rng", "saf" and "sam" change from 2 to 3, and "sct", "sdm" and "tex" change from 0 to
		// 3.
		map.put("1st", (byte)3);
		map.put("act", (byte)3);
		map.put("ans", (byte)3);
		map.put("asc", (byte)3);
		map.put("ascii", (byte)3);
		map.put("aty", (byte)3);
		map.put("bbs", (byte)3);
		map.put("bib", (byte)3);
		map.put("bib", (byte)3);
		map.put("boc", (byte)3);
		map.put("charset", (byte)3);
		map.put("chord", (byte)3);
		map.put("crd", (byte)3);
		map.put("dbt", (byte)3);
		map.put("dct", (byte)3);
		map.put("diz", (byte)3);
		map.put("dne", (byte)3);
		map.put("doc", (byte)3);
		map.put("doc", (byte)3);
		map.put("docm", (byte)3);
		map.put("docx", (byte)3);
		map.put("dot", (byte)3);
		map.put("dotm", (byte)3);
		map.put("dotx", (byte)3);
		map.put("dvi", (byte)3);
		map.put("dx", (byte)3);
		map.put("email", (byte)3);
		map.put("emlx", (byte)3);
		map.put("epp", (byte)3);
		map.put("err", (byte)3);
		map.put("err", (byte)3);
		map.put("etf", (byte)3);
		map.put("etx", (byte)3);
		map.put("euc", (byte)3);
		map.put("faq", (byte)3);
		map.put("fb2", (byte)3);
		map.put("fdf", (byte)3);
		map.put("fdr", (byte)3);
		map.put("fds", (byte)3);
		map.put("fes", (byte)3);
		map.put("fpt", (byte)3);
		map.put("fpt", (byte)3);
		map.put("frt", (byte)3);
		map.put("fxc", (byte)3);
		map.put("gio", (byte)3);
		map.put("gio", (byte)3);
		map.put("gpn", (byte)3);
		map.put("hwp", (byte)3);
		map.put("hz", (byte)3);
		map.put("idx", (byte)3);
		map.put("iil", (byte)3);
		map.put("imapmbox", (byte)3);
		map.put("indt", (byte)3);
		map.put("ipf", (byte)3);
		map.put("jis", (byte)3);
		map.put("jp1", (byte)3);
		map.put("klg", (byte)3);
		map.put("klg", (byte)3);
		map.put("kml", (byte)3);
		map.put("knt", (byte)3);
		map.put("kon", (byte)3);
		map.put("kwd", (byte)3);
		map.put("latex", (byte)3);
		map.put("lbt", (byte)3);
		map.put("lis", (byte)3);
		map.put("lit", (byte)3);
		map.put("log", (byte)3);
		map.put("lp2", (byte)3);
		map.put("lst", (byte)3);
		map.put("lst", (byte)3);
		map.put("ltr", (byte)3);
		map.put("lwp", (byte)3);
		map.put("lyt", (byte)3);
		map.put("man", (byte)3);
		map.put("map", (byte)3);
		map.put("mbox", (byte)3);
		map.put("mnt", (byte)3);
		map.put("msg", (byte)3);
		map.put("mw", (byte)3);
		map.put("nfo", (byte)3);
		map.put("nitf", (byte)3);
		map.put("now", (byte)3);
		map.put("nzb", (byte)3);
		map.put("ocr", (byte)3);
		map.put("odm", (byte)3);
		map.put("odt", (byte)3);
		map.put("oft", (byte)3);
		map.put("opml", (byte)3);
		map.put("ott", (byte)3);
		map.put("p7s", (byte)3);
		map.put("pages", (byte)3);
		map.put("pdf", (byte)3);
		map.put("pfx", (byte)3);
		map.put("pjt", (byte)3);
		map.put("pps", (byte)3);
		map.put("ppt", (byte)3);
		map.put("prt", (byte)3);
		map.put("ps", (byte)3);
		map.put("psw", (byte)3);
		map.put("pwi", (byte)3);
		map.put("rad", (byte)3);
		map.put("readme", (byte)3);
		map.put("rng", (byte)3);
		map.put("rpt", (byte)3);
		map.put("rt", (byte)3);
		map.put("rtd", (byte)3);
		map.put("rtf", (byte)3);
		map.put("rtfd", (byte)3);
		map.put("rtx", (byte)3);
		map.put("saf", (byte)3);
		map.put("safetext", (byte)3);
		map.put("sam", (byte)3);
		map.put("scc", (byte)3);
		map.put("sct", (byte)3);
		map.put("scw", (byte)3);
		map.put("sdm", (byte)3);
		map.put("sdw", (byte)3);
		map.put("sgm", (byte)3);
		map.put("sig", (byte)3);
		map.put("sls", (byte)3);
		map.put("strings", (byte)3);
		map.put("stw", (byte)3);
		map.put("sub", (byte)3);
		map.put("sxw", (byte)3);
		map.put("tab", (byte)3);
		map.put("tex", (byte)3);
		map.put("text", (byte)3);
		map.put("thp", (byte)3);
		map.put("tlb", (byte)3);
		map.put("tmx", (byte)3);
		map.put("tpc", (byte)3);
		map.put("txt", (byte)3);
		map.put("unauth", (byte)3);
		map.put("unx", (byte)3);
		map.put("upd", (byte)3);
		map.put("utf8", (byte)3);
		map.put("utxt", (byte)3);
		map.put("vct", (byte)3);
		map.put("wbk", (byte)3);
		map.put("wbk", (byte)3);
		map.put("wcf", (byte)3);
		map.put("wn", (byte)3);
		map.put("wp", (byte)3);
		map.put("wp4", (byte)3);
		map.put("wp5", (byte)3);
		map.put("wp6", (byte)3);
		map.put("wp7", (byte)3);
		map.put("wpa", (byte)3);
		map.put("wpd", (byte)3);
		map.put("wpd", (byte)3);
		map.put("wpl", (byte)3);
		map.put("wps", (byte)3);
		map.put("wpt", (byte)3);
		map.put("wri", (byte)3);
		map.put("wsc", (byte)3);
		map.put("wsh", (byte)3);
		map.put("xdl", (byte)3);
		map.put("xdl", (byte)3);
		map.put("xls", (byte)3);
		map.put("xwp", (byte)3);
		map.put("xwp", (byte)3);
		map.put("xwp", (byte)3);
		map.put("xy", (byte)3);
		map.put("xy3", (byte)3);
		map.put("xyp", (byte)3);
		map.put("xyw", (byte)3);
		map.put("ybk", (byte)3);
		map.put("yml", (byte)3);

		// The map is returned to getCachedExtensionMap, which keeps this one instance in
		// extensionMap.
		return map;
	}

	// Builds the extension table on first use and reuses it afterwards.
	private static TObjectByteHashMap<String> getCachedExtensionMap()
	{
		if (extensionMap == null) {
			extensionMap = getExtensionMap();
		}
		return extensionMap;
	}

	/**
	 * Returns a code from 0 to 4 for a file name. Traces: "Photo.JPG" gives "jpg" and then 0;
	 * "clip.FLX" gives "flx" and then 1, because the later put wins; "README" has no dot, so
	 * lowerExtension returns null and the result is 4; "notes." gives "" and also 4; "track.qqq"
	 * is not in the table and gives 4. A null name also ends at 4, because getExtension passes
	 * null through.
	 */
	public static byte typeForName(String name)
	{
		String extension = lowerExtension(name);
		// The early return means an empty or missing extension never touches the table, so the
		// table is not built for such names.
		if (extension == null || extension.length() == 0) {
			return 4;
		}
		TObjectByteHashMap<String> typeMap = getCachedExtensionMap();
		// containsKey is checked first because Trove's get returns the map's no-entry value for an
		// absent key, and that value could not be told apart from a real code. Absent keys are
		// sent to 4 explicitly instead.
		if (typeMap.containsKey(extension)) {
			return typeMap.get(extension);
		} else {
			return 4;
		}
	}

	/**
	 * Delegates to typeForName on the object's name string. A null FileName throws
	 * NullPointerException here before any lookup.
	 */
	public static byte typeOf(FileName name) {
		return typeForName(name.getName());
	}

	/**
	 * Returns the text after the last dot with its case kept, or null for a null name or a name
	 * with no dot. Examples: "archive.tar.gz" gives "gz", ".profile" gives "profile", "name."
	 * gives "", and "README" gives null.
	 */
	public static String getExtension(String name)
	{
		if (name == null) {
			return null;
		}
		int i = name.lastIndexOf(".");
		if (i == -1) {
			return null;
		}
		// Since i is at most length-1, i+1 is at most the length, so substring cannot throw; a
		// trailing dot yields the empty string instead.
		return name.substring(i+1);
	}

	/**
	 * Same as getExtension but lower-cased with the root locale; it passes null through
	 * unchanged.
	 */
	private static String lowerExtension(String name)
	{
		String extension = getExtension(name);
		if (extension == null) {
			return null;
		}
		return extension.toLowerCase(Locale.ROOT);
	}

	/**
	 * True only for codes 1 and 2. Code 0 and every other code give false.
	 */
	public static boolean isMediaType(byte type)
	{
		return 2==type || 1==type;
	}

	/**
	 * Builds a seven-slot mask indexed by code, setting each listed code to true. Repeating a code
	 * has no extra effect, and calling it with no arguments gives all false. For example,
	 * toFlags((byte)1, (byte)2) gives false, true, true, false, false, false, false. A code
	 * outside 0..6, such as 10, throws ArrayIndexOutOfBoundsException.
	 */
	public static boolean[] toFlags(byte... types)
	{
		boolean[] ret = new boolean[7];
		for (byte type : types) {
			ret[type] = true;
		}
		return ret;
	}

	public static String displayName(byte category) {
		// -2 is tested before the <= 6 branch. Since -2 is also <= 6, reversing the order would
		// use it as an array index and throw instead of returning "All".
		if (category == -2) {
			return specialNames[0];
		} else if (category <= 6) {
			// Codes 0 to 6 map straight to categoryNames, so 3 gives "Documents" and 6 gives
			// "Groups".
			return categoryNames[category];
		} else if (category == 10) {
			return specialNames[1];
		} else if (category == 20) {
			return specialNames[2];
		} else if (category == 11) {
			return specialNames[3];
		} else {
			// Codes that typeName accepts but this method does not list, namely 7, 8 and 12, end
			// up here and throw. Callers cannot assume both methods accept the same codes.
			throw new LinkedRuntimeException();
		}
	}

	/**
	 * True for codes 0 to 4, 6 and 10. Code 5 is false: it fails isPrimaryType and is neither 10
	 * nor 6. Codes -2, 11 and 20 are also false.
	 */
	public static boolean isViewable(byte category)
	{
		return isPrimaryType(category) || category == 10 || category == 6;
	}

	public static boolean isPrimaryType(byte type)
	{
		// Accepts 0 to 4 inclusive, which covers every value typeForName can return, because the
		// table holds only 0 to 4 and its fallback is 4.
		return type >= 0 && type <= 4;
	}

	public static boolean isArchive(String fileName)
	{
		// lowerExtension makes the test case-insensitive, so "backup.TAR.GZ" gives "gz" and counts
		// as an archive.
		String extName = lowerExtension(fileName);
		// A null name or a name with no dot is not an archive. A trailing dot gives "", which
		// matches none of the names below and also returns false.
		if (extName == null) {
			return false;
		}
		// Only the last extension is compared, and each match must be exact. "data.tar.gz" is true
		// because of "gz", while "data.bz2" and "data.tgz" are false.
		return extName.equals("zip")
			|| extName.equals("gz")
			|| extName.equals("tar")
			|| extName.equals("bz")
			|| extName.equals("rar")
			;
	}

	/**
	 * Filled on the first call to getExecutableExtensions and kept afterwards. It is separate from
	 * extensionMap, so an extension can be in both: "sct", "wsc" and "wsh" resolve to 3 in the
	 * type table and also count as executable here.
	 */
	private static Set<String> executableExtensions = null;
	/**
	 * The first call adds all entries as lower-case strings; later calls return the same set
	 * unchanged. Because the entries are lower-case, the lookup in isExecutable only matches
	 * extensions that are lower-cased too.
	 */
	private static Set<String> getExecutableExtensions()
	{
		if (executableExtensions == null) {
			executableExtensions = new HashSet<>();
			executableExtensions.add("bat");
			executableExtensions.add("bas");
			executableExtensions.add("chm");
			executableExtensions.add("cmd");
			executableExtensions.add("com");
			executableExtensions.add("cpl");
			executableExtensions.add("crt");
			executableExtensions.add("dll");
			executableExtensions.add("exe");
			executableExtensions.add("hlp");
			executableExtensions.add("hta");
			executableExtensions.add("inf");
			executableExtensions.add("js");
			executableExtensions.add("jse");
			executableExtensions.add("lnk");
			executableExtensions.add("msi");
			executableExtensions.add("msp");
			executableExtensions.add("mst");
			executableExtensions.add("ocx");
			executableExtensions.add("pif");
			executableExtensions.add("prc");
			executableExtensions.add("reg");
			executableExtensions.add("sct");
			executableExtensions.add("shs");
			executableExtensions.add("sys");
			executableExtensions.add("vb");
			executableExtensions.add("vbe");
			executableExtensions.add("vbs");
			executableExtensions.add("wsc");
			executableExtensions.add("wsf");
			executableExtensions.add("wsh");
		}
		return executableExtensions;
	}

	public static boolean isExecutable(String fileName)
	{
		// Lower-casing with the root locale lets "SETUP.EXE" match the stored "exe" entry.
		String extName = lowerExtension(fileName);
		// A null name or a name with no dot is reported as not executable. An empty extension from
		// a trailing dot reaches the set lookup and is not found.
		if (extName == null) {
			return false;
		}
		// Returns true only when the last extension, lower-cased, is one of the stored entries.
		// For example, "run.cmd" gives true, and "run.cmd.txt" gives false because only "txt" is
		// checked.
		return getExecutableExtensions().contains(extName.toLowerCase());
	}
}
