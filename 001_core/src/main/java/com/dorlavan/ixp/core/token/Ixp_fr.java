/*
 * Supplies the French user-interface text for the iXp client and its admin tool, along with the
 * French defaults for its display preferences, as one static table of key/value pairs. The table
 * covers menu labels with their one-letter mnemonics, dialog titles, filter help notes, alarm and
 * log screen text, license and security exception messages, and the preference groups. Callers
 * never touch the table directly. They ask ResourceBundle for a key, and the ListResourceBundle
 * base class fetches the table through getContents, builds its own lookup from it, and answers
 * later requests from that lookup. Every value in the table is a String, so getString can be used
 * for any key. Each long note is built from string literals joined with +, so the compiler stores
 * it as a single constant.
 */
package com.dorlavan.ixp.core.token;

import java.util.ListResourceBundle;

/**
 * French-language bundle for the base name com.dorlavan.ixp.core.token.Ixp; ResourceBundle.getBundle
 * picks it for French locales because of the "_fr" suffix on the class name. A key not found here
 * is looked up in the parent bundle of the locale chain, so this table only needs the keys that
 * differ for French. Every key begins with a dot, and callers must look keys up with that same
 * leading dot, because bundle keys match as exact strings. Keys that begin with "#" are ordinary
 * keys to ListResourceBundle, not comments, so they can still be fetched by their full text. The
 * ".preference.*" groups carry type, value, id and, for numbers, minimum and maximum as strings;
 * code that reads them has to parse those strings, for example "0x66ff66" as a hex colour or "30"
 * as a number of seconds within the range 0 to 300.
 */
public class Ixp_fr extends ListResourceBundle {
    /**
     * ListResourceBundle requires this method and calls it itself when it builds its lookup. Each
     * inner array is read as a pair: element 0 is cast to String and used as the key, and element
     * 1 is the value. In the standard library a null in either position makes that load throw
     * NullPointerException. A non-String key makes it throw ClassCastException. So every new row
     * must keep the form { "key", "value" }.
     */
    @Override
    public Object[][] getContents() {
        // Hands back the shared static array itself on every call, not a copy. The base class
        // loads the pairs into a map in array order. Where a key repeats, the later value
        // overwrites the earlier one, and that later value is what getString returns. For example,
        // .label.column yields "Page", not "Colonne", and .label.machine yields "Machine
        // d'exécution". To change the shown text for a repeated key, edit the later row.
        return contents;
    }

    /**
     * Map (name, value) pairs.
     */
    public static final Object[][] contents = {
        { ".property.okay.label",               "Correct"},    
        { ".property.cancel.label",               "Annuler" },
        { ".property.refresh.label",               "Mettre à jour" },

        { ".property.description.label",               "Description" },
        { ".property.value.label",               "Valeur" },
        { ".property.name.label",               "Nom" },
        { ".property.font_size.label",               "Taille de caractères" },
        { ".property.font_name.label",               "Police de caractères" },
        { ".property.input.label",               "Input"},        
        { ".property.error.label",               "Erreur"},        
        { ".property.information.label",               "Information"},        
        { ".property.confirm.label",               "Confirmer" },
        { ".property.login_failed.label",               "Login échoué" },
        { ".property.authenticating_user.label",               "Authentification de l'utilisateur"},
        { ".property.insert.label",               "Insérer"},        
        { ".property.delete.label",               "Effacer"},        
        { ".property.update_job.label",               "Mettre à jour le job"},        
        { ".property.success.label",               "SUCCESS" },
        { ".property.failure.label",               "FAILURE"} ,
        { ".property.terminated.label",               "TERMINATED" },
        { ".property.starting.label",               "STARTING" },
        { ".property.restart.label",               "RESTART" },
        { ".property.running.label",               "RUNNING" },
        { ".property.activated.label",               "ACTIVATED" },
        { ".property.inactive.label",               "INACTIVE" },
        { ".property.on_ice.label",               "ON_ICE" },
        { ".property.on_hold.label",               "ON_HOLD" },
        { ".property.que_wait.label",               "QUE_WAIT" },
        { ".property.file.label",               "Fichier"},
        { ".property.file.mnemonic",               "F"},
        { ".property.edit.label",               "Editer"},
        { ".property.edit.mnemonic",               "E"},
        { ".property.view.label",               "Voir"},
        { ".property.view.mnemonic",               "V"},
        { ".property.edit_filters.label",               "Éditer les filtres ..."},
        { ".property.edit_filters.mnemonic",               "F"},
        { ".property.edit_preferences.label",               "Éditer les préférences ..."},
        { ".property.edit_preferences.mnemonic",               "P"},
        { ".property.post.label",               "Post"},
        
        { ".property.delete_failed.label",               "Suppression échouée"},
        { ".property.delete_succeeded.label",               "Suppression réussie" },
        { ".property.post_failed.label",               "Posting échoué" },
        { ".property.post_succeeded.label",               "Posting réussi" },
        
        { ".property.post.mnemonic",               "P"},
        { ".property.find_by_name.label",               "Trouver un job par son nom"},
        { ".property.find_by_name.mnemonic",               "T"},
        { ".property.set_filter.label",               "Configurer le filtre ..."},
        { ".property.set_filter.mnemonic",               "C"},
        { ".property.print.label",               "Imprimer"},
        { ".property.print.mnemonic",               "I"},
        { ".property.post_session.label",               "Post paramètres de session"},
        { ".property.post_session.mnemonic",               "P"},
        { ".property.post_delete.label",               "Post suppression"},
        { ".property.post_confirm.label",               "Une opération post ne peut pas être annulée. Continuer?" },
        { ".property.post_delete.mnemonic",               "S"},
        { ".property.post_as.label",               "Post sous le nom ..."},
        { ".property.post_as.mnemonic",               "O"},
        { ".property.new.label",               "Nouveau"},
        { ".property.new.mnemonic",               "N"},
        
        { ".property.loading_preferences.label",               "Préférences de chargement" },
        { ".property.load_preferences_failed.label", "Impossible de charger les préférences de l'utilisateur"},
        
        { ".property.loading_filters.label", "Chargement des filtres" },
        { ".property.load_filters_failed.label", "Impossible de charger les filtres définis par l'utilisateur"},
        
        { ".property.loading_names.label", "Chargement des noms de job" },
        { ".property.load_names_failed.label", "Impossible de charger les noms de job"},
        
        { ".property.loading_site.label", "Chargement du site entier" },
        { ".property.load_site_failed.label", "Impossible de charger le site"},
        { ".property.load_site_complete.label", "Site chargé" },
        
        { ".property.jil_definition.label",               "Définition JIL"},
        { ".property.retrieve_jil.label",               "Définition JIL"},
        
        { ".property.view_run_data.label",               "Montrer les données en cours d'exécution"},
        
        { ".property.retrieving_jil.label",               "Chargement de la définition JIL"},
        { ".property.retrieve_jil_failed.label",               "Impossible d'exécuter JIL"},
        { ".property.updating_jil.label",               "Mise à jour de la définition JIL"},
        { ".property.update_jil_failed.label",               "Impossible de mettre à jour la définition JIL"},
        
        { ".property.autorep.label",               "Rapport détaillé"},
        { ".property.retrieve_autorep.label",               "Rapport détaillé"},
        { ".property.retrieving_autorep.label",               "Chargement du rapport détaillé"},
        { ".property.retrieve_autorep_failed.label",               "Impossible d'exécuter autorep"},
        
        { ".property.calling_sendevent.label",               "Appel en cours de sendevent"},
        { ".property.sendevent_succeeded.label",               "sendevent réussi"},
        { ".property.sendevent_failed.label",               "sendevent échoué"},

        { ".property.loginUI.title",                "Login"},
        { ".property.loginUI.connect.label",        "Connecter" },
        { ".property.loginUI.password_prompt.label",  "Entrer le nom d'utilisateur et le mot de passe" },
        { ".property.loginUI.user_name.label",        "Nom d'utilisateur" },
        { ".property.loginUI.password.label",         "Mot de passe" },
        { ".property.loginUI.password_required.label","Le nom d'utilisateur et le mot de passe sont requis." },
        { ".property.loginUI.access_denied.label",    "Accès refusé: Veuillez entrer de nouveau votre nom d'utilisateur et votre mot de passe." },

        { ".property.filterUI.title",                 "Éditeur de filtre" },
        { ".property.filterUI.owner.label",               "Propriétaire" },
        { ".property.filterUI.run_machine.label",         "Machine d'exécution du job" },
        { ".property.filterUI.defined_machine.label",         "Machine définie JIL" },
        { ".property.filterUI.status.label",               "Statut" },
        { ".property.filterUI.job_name.label",               "Nom de job" },
        { ".property.filterUI.exclusion.label",               "Exclusion" },
        { ".property.filterUI.instance.label",                "Instance" },
        { ".property.filterUI.box_level.label",               "Niveau d'arborescence" },
        { ".property.filterUI.status.label",               "Statut" },
        { ".property.filterUI.description.label",               "Description" },
        { ".property.filterUI.name.label",                "Nom" },
        { ".property.filterUI.run_data.label",               "Données en cours d'exécution" },
        { ".property.filterUI.read_only.label",               "Lecture seulement" },
        { ".property.filterUI.dynamic.label",               "Dynamique" },
        { ".property.filterUI.graphics_customization.label",               "Préférences graphiques" },
        { ".property.filterUI.needs_post.label",               "Post requis" },
        { ".property.filterUI.current_filter.label",               "Filtre courant" },
        { ".property.filterUI.new.label",               "Nouveau ..." },
        { ".property.filterUI.select_all.label",               "Tout sélectionner" },
        { ".property.filterUI.deselect_all.label",               "Tout désélectionner" },
        
        { ".property.filterUI.include_all_levels.label",               "Inclure tous les niveaux" },
        { ".property.filterUI.exclude_all_levels.label",               "Exclure tous les niveaux" },
        
        { ".property.filterUI.post_as.label",               "Post sous le nom ..." },
        { ".property.filterUI.delete.label",               "Effacer" },
        { ".property.filterUI.enter_filter_name.label",               "Entrer le nom de filtre" },
        { ".property.filterUI.name_in_use.label",               "Nom de filtre en cours d'utilisation" },
        { ".property.filterUI.expressions.label",               "Expressions" },
        { ".property.filterUI.enter_expression.label",               "Entrer l'expression" },
         { ".property.filterUI.no_items_selected.label",               "Pas d'article sélectionné" },
        
        { ".property.filterUI.description_note.label",               "\"Lecture seulement\" indique que ce filtre n'est pas une propriété de l'utilisateur courant et ne peut pas être modifié. "+
                                                                                          "\"Dynamique\" indique que le filtre est modifié par les données du job en cours d'exécution. "+
                                                                                          "\"Configuration de graphiques\" indique que les deux actions supplémentaires \"développer/réduire\" (\"drill-down\") " +
                                                                                          "et \"tirer-et-laisser-tomber\" (\"drag-n-drop\") sont associées à ce filtre. "+
                                                                                          "\"Post requis\" indique que la configuration la plus récente n'a pas été enregistrée sur le serveur iXp." },
                                                                                          
        { ".property.filterUI.instance_note.label",    "Chacun des articles de la liste peut être une instance du type 'AS' ou une expression générale du type 'A*'."+
                                                                                         " L'absence d'articles dans la liste implique qu'aucun job ne sera exclu sur la base de ses instances."},
                                                                                         
        { ".property.filterUI.owner_note.label",    "Chacun des articles de la liste peut être une chaîne de caractères comme 'root@pluto' ou une expression générale comme 'root@*'."+
                                                                                         " L'absence d'articles dans la liste implique qu'aucun job ne sera exclu sur la base de son propriétaire."},

        { ".property.filterUI.exclusion_note.label",    "Chacun des articles de la liste peut être une chaîne de caractères comme 'Job_A' ou une expression générale comme 'Job_A*'."+
                                                                                          " Le filtre d'exclusion est exécuté après tous les autres filtres. Si un nom de job satisfait une expression d'exclusion, "+
                                                                                          "alors ce job (et tous ses descendants) seront effacés. L'absence d'articles dans la liste implique qu'aucune exclusion ne sera"+
                                                                                          " effectuée à la fin de l'exécution du job." },

        { ".property.filterUI.run_machine_note.label",    "Chacun des articles de la liste peut être une chaîne de caractères comme 'pluto' ou une expression générale comme 'jup*'. L'absence"+
                                                                                          " d'articles dans la liste implique qu'aucun job ne sera exclu sur la base de la machine sur laquelle il est exécuté. Seuls les "+
                                                                                          "jobs ayant été exécutés au moins une fois sur cette machine satisferont la condition du filtre. Remarque: si un job satisfait la"+
                                                                                          " condition d'un filtre, son arborescence sera aussi incluse." },

        { ".property.filterUI.box_level_note.label",       "Le niveau d'arborescence choisi représente le niveau d'arborescence maximum qui satisfera la condition du filtre. Tous les "+
                                                                                          "jobs ayant un niveau d'arborescence supérieur seront exclus. Choisir 'Inclure tous les niveaux' implique "+
                                                                                          "qu'aucun job ne sera exclu sur la base de son niveau d'arborescence." },
                                                                                          
       { ".property.filterUI.status_note.label", "Si un job satisfait la condition du filtre 'statut', tous ses ancêtres seront aussi inclus dans la vue, "+
                                                                                         "quel que soit leur statut. L'absence d'une sélection de statut implique qu'aucun job ne satisfera la condition du filtre. "+
                                                                                         "Remarque: si vous ne souhaitez pas filtrer sur la base du statut, alors sélectionnez tous les statuts."},
       
       { ".property.ixpjUI.title",               "iXp" },
       { ".property.ixpjUI.show_print_grid.label",               "Montrer la table d'impression" },
       { ".property.ixpjUI.server_diagnostic_mode.label",               "Mode diagnostique du serveur" },
       { ".property.ixpjUI.offline_confirm.label",               "Aller offline requiert que le site entier soit chargé sur le serveur. Cela peut prendre un certain temps.  Continuer?" },
       { ".property.ixpjUI.go_offline.mnemonic",               "A" },
       { ".property.ixpjUI.go_online.mnemonic",               "A" },
       { ".property.ixpjUI.go_offline.label",               "Aller offline" },
       { ".property.ixpjUI.go_online.label",               "Aller online" },
       
        { ".property.color_chooserUI.title",               "Sélectionneur de couleur" },
        { ".property.font_chooserUI.title",               "Sélectionneur de police de caractères" },
        { ".property.preferenceUI.title",               "Éditeur de préférences" },
        { ".property.preferenceUI.tagHeading.label",               "Nom de propriété" },
        { ".property.preferenceUI.valueHeading.label",               "Valeur courante" },
        { ".property.preferenceUI.descriptionHeading.label",               "Description" },
        { ".property.preferenceUI.editHeading.label",               "Éditer" },
        { ".property.preferenceUI.editColor.label", "(Cliquer ici pour le sélectionneur de couleur)"},
        { ".property.preferenceUI.editFilter.label", "(Cliquer ici pour l'éditeur de filtre)"},
        { ".property.preferenceUI.editFont.label", "(Cliquer ici pour l'éditeur de police de caractères)"},
        
        { ".property.filter.name.level_zero", "Filtre de niveau zero"},
        { ".property.filter.description.level_zero", "Montre le site, les instances, et les arborescences de niveau 0."},
        { ".property.on.hold.on.ice", "ON_HOLD ou ON_ICE" },
        { ".property.filter.name.exception", "Filtre d'exception" },
        { ".property.filter.description.exception",  "Montre les jobs qui ont échoué ou qui ont été annulés."},
        
        { ".property.filter.name.site_only", "Filtre de site"},
        { ".property.filter.description.site_only", "Montre seulement l'icône du site."},
        
        { ".property.filter.name.no_filter", "Pas de filtre" },
        { ".property.filter.description.no_filter", "Montre tous les jobs."},
        
        { ".property.filter.name.instance_only", "Filtre d'instance" },
        { ".property.filter.description.instance_only", "Montre seulement le site et ses instances."},
        
        { ".property.filter.name.running", "Filtre d'exécution" },
        { ".property.filter.description.running", "Montre seulement les jobs en cours d'exécution."},
        
        { ".preference.terminated_color.tag",  "" },
        { ".preference.terminated_color.description", "Indique que le statut du job est TERMINATED." },
        { ".preference.terminated_color.label",  "Couleur TERMINATED" },
        { ".preference.terminated_color.type", "color" },
        { ".preference.terminated_color.value", "0xff0033" },
        { ".preference.terminated_color.id", "6" },
        
        { ".preference.failure_color.tag",  "" },
        { ".preference.failure_color.description", "Indique que le statut du job est FAILURE." },
        { ".preference.failure_color.label",  "Couleur FAILURE" },
        { ".preference.failure_color.type", "color" },
        { ".preference.failure_color.value", "0xff0033" },
        { ".preference.failure_color.id", "5" },
        
        { ".preference.on_ice_color.tag",  "" },
        { ".preference.on_ice_color.description", "Indique que le statut du job est ON_ICE." },
        { ".preference.on_ice_color.label",  "Couleur ON_ICE" },
        { ".preference.on_ice_color.type", "color" },
        { ".preference.on_ice_color.value", "0xcccccc" },
        { ".preference.on_ice_color.id", "7" },
        
        { ".preference.inactive_color.tag",  "" },
        { ".preference.inactive_color.description", "Indique que le statut du job est INACTIVE." },
        { ".preference.inactive_color.label",  "Couleur INACTIVE" },
        { ".preference.inactive_color.type", "color" },
        { ".preference.inactive_color.value", "0xcccccc" },
        { ".preference.inactive_color.id", "8" },
        
        { ".preference.on_hold_color.tag",  "" },
        { ".preference.on_hold_color.description", "Indique que le statut du job est ON_HOLD." },
        { ".preference.on_hold_color.label",  "Couleur ON_HOLD" },
        { ".preference.on_hold_color.type", "color" },
        { ".preference.on_hold_color.value", "0xcccccc" },
        { ".preference.on_hold_color.id", "11" },
        
        { ".preference.success_color.tag",  "" },
        { ".preference.success_color.description", "Indique que le statut du job est SUCCESS." },
        { ".preference.success_color.label",  "Couleur SUCCESS" },
        { ".preference.success_color.type",  "color" },
        { ".preference.success_color.value",  "0x6666ff" },
        { ".preference.success_color.id", "4" },
        
        { ".preference.activated_color.tag",  "" },
        { ".preference.activated_color.description", "Indique que le statut du job est ACTIVATED." },
        { ".preference.activated_color.label",  "Couleur ACTIVATED" },
        { ".preference.activated_color.type", "color" },
        { ".preference.activated_color.value", "0xcccccc" },
        { ".preference.activated_color.id", "9" },
        
        { ".preference.que_wait_color.tag",  "" },
        { ".preference.que_wait_color.description", "Indique que le statut du job est QUE_WAIT." },
        { ".preference.que_wait_color.label",  "Couleur QUEUE_WAIT" },
        { ".preference.que_wait_color.type", "color" },
        { ".preference.que_wait_color.value", "0xffff7d" },
        { ".preference.que_wait_color.id", "12" },
        
        { ".preference.restart_color.tag",  "" },
        { ".preference.restart_color.description", "Indique que le statut du job est RESTART." },
        { ".preference.restart_color.label",  "Couleur RESTART" },
        { ".preference.restart_color.type", "color" },
        { ".preference.restart_color.value", "0x66ff66" },
        { ".preference.restart_color.id", "10" },
        
        { ".preference.starting_color.tag",  "" },
        { ".preference.starting_color.description", "Indique que le statut du job est STARTING." },
        { ".preference.starting_color.label",  "Couleur STARTING" },
        { ".preference.starting_color.type",  "color" },
        { ".preference.starting_color.value",  "0x66ff66" },
        { ".preference.starting_color.id", "3" },
        
        { ".preference.running_color.tag",  "" },
        { ".preference.running_color.description", "Indique que le statut du job est RUNNING." },
        { ".preference.running_color.label",  "Couleur RUNNING" },
        { ".preference.running_color.type",  "color" },
        { ".preference.running_color.value",  "0x66ff66" },
        { ".preference.running_color.id", "1" },
        
        { ".preference.vertical_spacing.tag",  "" },
        { ".preference.vertical_spacing.label", "Espacement vertical" },
        { ".preference.vertical_spacing.type",  "number" },
        { ".preference.vertical_spacing.value",  "50" },
        { ".preference.vertical_spacing.minimum", "0" },
        { ".preference.vertical_spacing.maximum", "200" },
        { ".preference.vertical_spacing.description",
          "L'espacement vertical est le nombre de pixels qui séparent verticalement des jobs parents." },
          
        { ".preference.refresh_interval.tag",  "" },
        { ".preference.refresh_interval.label", "Intervalle de mise à jour" },
        { ".preference.refresh_interval.type",  "number" },
        { ".preference.refresh_interval.value",  "30" },
        { ".preference.refresh_interval.minimum", "0" },
        { ".preference.refresh_interval.maximum", "300" },
        { ".preference.refresh_interval.description",
          "L'intervalle de mise à jour définit le nombre de secondes entre deux appels au serveur iXp pour mettre à jour les données du job." },
          
        { ".preference.horizontal_spacing.tag",  "" },
        { ".preference.horizontal_spacing.label", "Espacement horizontal" },
        { ".preference.horizontal_spacing.type",  "number" },
        { ".preference.horizontal_spacing.value",  "50" },
        { ".preference.horizontal_spacing.minimum", "0" },
        { ".preference.horizontal_spacing.maximum", "200" },
        { ".preference.horizontal_spacing.description",
          "L'espacement horizontal est le nombre de pixels qui séparent horizontalement des jobs parents." },
          
        { ".preference.filter.tag",  "" },
        { ".preference.filter.description",
          "Le filtre est utilisé par le serveur iXp pour limiter la quantité d'information sur le job qui est transmise au client iXp." },
        { ".preference.filter.label", "Filtre" },
        { ".preference.filter.type", "filter" },
        { ".preference.filter.value", "Filtre de niveau zero" },
        
        { ".preference.font.tag",  "" },
        { ".preference.font.label", "Police de caractère du nom de job" },
        { ".preference.font.description",
          "La police de caractère du nom de job est utilisée pour afficher les noms de job dans l'écran principal iXp." },
        { ".preference.font.type", "font" },
        { ".preference.font.value", "" },
        { ".preference.font.name", "Tw Cen MT" },
        { ".preference.font.size", "10" },
        { ".preference.font.sampleText", "AaBbCc 012345679" },
        
        { ".preference.view.default_view.label",           "Vue par défaut" },
        { ".property.save.label",           "Enregistrer" },
        { ".property.save_as.label",       "Enregistrer sous le nom ..." },
        { ".property.save_as_mnemonic.label",       "E" },
        { ".property.set_current_view.label",       "Configurer la vue courante" },
        { ".property.hide.label",       "Cacher" },
        { ".property.expand.label",       "Développer" },
        { ".property.expand_all.label",       "Tout développer" },
        { ".property.collapse.label",       "Réduire" },
        { ".property.startjob.label", "STARTJOB" },
        { ".property.force_startjob.label", "FORCE_STARTJOB" },
        { ".property.deletejob.label", "DELETEJOB" },
        { ".property.killjob.label", "KILLJOB" },
        { ".property.job_off_ice.label", "JOB_OFF_ICE"},
        { ".property.job_on_ice.label", "JOB_ON_ICE"},
        { ".property.job_off_hold.label", "JOB_OFF_HOLD"},
        { ".property.job_on_hold.label", "JOB_ON_HOLD"},
        { ".property.retrieve_jil.label",               "Définition de job"},
        { ".property.retrieve_autorep.label",               "Rapport détaillé"},
        
        { ".property.job_filter.label",               "Filtre de job"},
        { ".property.job_focus_filter.label",               "Focus sur job"},
        { ".property.critical_path_filter.label",               "Chemin critique"},
        { ".property.recursive_critical_path_filter.label",               "Chemin critique récurrent"},
        { ".property.transitive_closure_filter.label",               "Fermeture transitive"},
        
        { ".property.new_filter.label", "Nouveau filtre" },
        { ".property.update_filter.label", "Mettre à jour le filtre" },
        
        { ".property.job_information.label", "Information sur le job"},
        { ".property.job_control.label", "Contrôle de job"},
        
        { ".property.nameChooserUI.title",                "Trouver par nom" },
        
        { ".message.post_filter",               "Votre filtre requiert un posting. Post le filtre?" },
        { ".message.posting_preferences_complete",               "Posting des préférences terminé." },
        { ".status.no_prefs_found", "Pas de préférences d'utilisateur trouvées. Les préférences par défaut seront utilisées." },
        { ".message.update_job_security",               "Brèche de sécurité: seul update_job: est autorisé." },
        
        { ".label.exit_status", "Statut de sortie"},
        
        { ".jil_comment", "/* entrer les mises à jour sous ce commentaire */"},
        { ".label.current_definition", "Definition JIL courante"},
        { ".message.do_not_alter", "Ne pas modifier les deux premières lignes du contenu JIL."},
        { ".message.no_jil_present", "Contenu JIL absent."},
        
        { ".status.creating_filter", "Création de filtre"},
        { ".label.job_name", "Nom de job"},
        { ".label.description", "Description"},
        { ".label.command", "Commande"},
        { ".label.condition", "Condition"},
        { ".label.status", "Statut"},
        { ".label.machine", "Machine"},
        { ".label.start_time", "Heure début"},
        { ".label.end_time", "Heure fin"},
        { ".label.next_start", "Prochain début"},
        { ".label.exit_code", "Code de sortie"},
        { ".label.predecessor_jobs", "Jobs précédents"},
        { ".label.successor_jobs", "Jobs suivants"},
        { ".label.instance", "Instance"},
        { ".label.duration", "Durée"},
        { ".label.primary_sort", "Tri primaire"},
        { ".label.primary_sort_r", "Tri primaire(inversé)"},
        { ".label.secondary_sort", "Tri secondaire"},
        { ".label.secondary_sort_r", "Tri secondaire(inversé)"},
        { ".label.default_order", "Ordre par défaut"},
        { ".label.p", "(P)"},
        { ".label.pr", "(Pi)"},
        { ".label.s", "(S)"},
        { ".label.sr", "(Si)"},
        { ".label.siteC", "SITE"},
        { ".label.instanceC", "INSTANCE",},
        
        { ".message.post_filter_complete", "Posting du filtre terminé" },
        { ".label.print_job", "Tâche iXp d'impression" },
        { ".label.row", "Ligne" },
        { ".label.column", "Colonne" },
        { ".label.column", "Page" },
        { ".label.print_complete", "Impression terminée" },
        
        { ".label.job_run_data", "Données du job en cours d'exécution" },
        { ".label.runs", "Données en cours d'exécution" },
        
        { ".label.dismiss", "Fermer l'écran" },
        
        { ".label.zoom", "Zoom" },
        
        { "#.label.in", "Intérieur" },
        { ".label.in", "+10%" },
        { ".label.out", "-10%" },
        
        { "#.label.fit", "Ajuster à l'écran" },
        { ".label.fit", "+/-" },
        
        { ".label.off", "100%" },
        
        { ".label.open_alarms", "Alertes ouvertes" },
        
        { ".label.stop", "Arrêt" },
        
        { ".label.start", "Début" },
        
        { ".message.stop_requested", "Arrêt requis: Appuyer sur 'Début' pour continuer la mise à jour des données." },
        { ".label.filter_selection", "Sélection de filtre" },
        { ".label.going_offline", "Aller offline"},
        { ".label.offline", "offline"},
        { ".label.refreshing", "En cours de mise à jour"},
        { ".label.complete", "Terminé"},
        { ".label.user", "Utilisateur"},
        
        { "#.label.state_time", "Indiquer l'heure de la dernière action sur les alertes"},
        { ".label.state_time", "L'heure de la dernière action sur les alertes"},
        { ".label.comment", "Commentaire"},
        { ".label.response", "Réponse"},
        
        { ".label.type", "Type"},
        { ".label.alarm_time", "Heure de l'alerte"},
        { ".label.state", "Statut"},
        
        { ".label.acknowledge", "Reconnaître l'alerte"},
        { ".label.acknowledge_all", "Reconnaître toutes les alertes"},
        { ".label.close", "Fermer"},
        { ".label.close_all", "Tout fermer"},
        
        { ".message.no_alarms_selected", "Aucune alerte sélectionnée"},
        { ".label.alarm_manager", "Gestionnaire d'alertes" },
        { ".label.enter_alarm_response", "Entrer la réponse à l'alerte" },
        
        { ".label.open", "OUVERT"},
        { ".label.acknowledged", "RECONNU"},
        { ".label.closed", "FERMÉ"},
        { ".label.updating_alarms_for", "Mise à jour des alertes pour"},
        { ".label.alarm_update_failed_for", "Mise à jour des alertes échouée pour"},
        { ".label.alarm_update_complete", "Mise à jour des alertes terminée"},

        { ".exception.invalid_password", "Mot de passe incorrect" },
        { ".exception.invalid_user", "Nom d'utilisateur incorrect" },
        
        { ".exception.site_not_initialized", "Site non initialisé" },
        { ".exception.job_not_found", "Job pas trouvé" },
        { ".exception.unauthorized_sendevent", "sendevent non autorisé" },
        { ".exception.nonzero_sendevent", "Résultat de sendevent non nul" },
        
        { ".exception.unauthorized_jil_update", "Mise à jour de JIL non autorisée" },
        { ".exception.whitespace", "Espace blanc non autorisé dans le nom" },
        { ".exception.not_filter_owner", "Pas de propriétaire de filtre" },
        { ".exception.security_filter_not_found", "Filtre de sécurité pas trouvé" },
        
        { ".exception.security_violation_not_ixp_method", "Brèche de sécurité: ce n'est pas une méthode du type iXp" },
        
        { ".label.password", "Mot de passe"},
        { ".label.security_access", "Écran d'accès"},
        { ".exception.privileged_operation", "Opération privilégiée" },
        
        { ".label.license", "Licence"},
        { ".label.user_command", "Commande d'utilisateur"},
        { ".label.start_stop", "Début/Arrêt"},
        
        { ".label.ixp_server", "Serveur iXp"},
        { ".label.admin_tool", "Outil Admin"},
        
        { ".label.loading_users", "Chargement des utilisateurs"},
        { ".label.loading_users_failed", "Chargement des utilisateurs échoué"},
        { ".label.create_new_user", "Créer un nouvel utilisateur"},
        { ".label.post", "Post"},
        { ".label.post_remove", "Post suppression"},
        { ".label.removing_user", "Effacer un utilisateur"},
        { ".label.remove_succeeded", "Suppression réussie"},
        { ".label.remove_failed", "Suppression échouée"},
        { ".message.cannot_remove_ixpadmin", "Ne peut pas effacer IxpAdmin"},
        { ".message.enter_user_name", "Entrer le nom d'utilisateur"},
        { ".message.user_already_exists", "Ce nom d'utilisateur existe déjà."},
        { ".label.posting_user", "Posting de l'utilisateur"},
        { ".label.post_succeeded", "Posting réussi"},
        { ".label.post_failed", "Posting échoué"},
        { ".label.enter_password", "Mot de passe"},
        { ".label.reenter_password", "Entrer de nouveau le mot de passe"},
        { ".message.requires_8_characters", "Utilisez 8 caractères pour le mot de passe"},
        { ".message.password_mismatch", "Vos deux mots de passe sont différents"},
        { ".label.site_name", "Nom du site"},
        { ".label.site_description", "Description du site"},
        { ".label.past_hours", "Heures d'opération"},
        { ".label.general", "Généralités"},
        { ".label.license_key", "Code de licence"},
        { ".label.host_name", "Nom de l'hôte"},
        { ".label.ip_address", "Addresse IP"},
        { ".label.instances", "Nombre d'instances Autosys(TM)"},
        { ".label.expiration", "Expiration"},
        
        { ".exception.invalid_host_name", "Erreur license: Nom d'hôte invalide"},
        { ".exception.invalid_ip_address", " Erreur license: Addresse IP invalide"},
        { ".exception.invalid_expiration", " Erreur license: Date d'expiration invalide"},
        { ".exception.invalid_instances", " Erreur license: Nombre d'instances invalide"},
        { ".exception.invalid_license_key", " Erreur license: Code de license invalide"},
        { ".message.trying_2nd_license", " Message license: sur le point de vérifier la seconde license"},
        { ".exception.too_many_instances", " Erreur license: Il y a plus d'instances configurées que d'instances autorisées."},
        { ".exception.license_expired", " Erreur license: License expirée."},
        
        { ".label.loading_server_config", "Chargement de la configuration de serveur iXp"},
        { ".label.loading_server_config_failed", "Chargement de la configuration de serveur iXp échouée"},
        { ".label.site", "Site"},
        { ".label.posting_server_config", "Posting de la configuration de serveur"},
        { ".label.user_name", "Nom d'utilisateur"},
        { ".label.id", "Code d'identification"},
        { ".message.enter_instance_name", "Entrer le nom d'instance"},
        { ".label.create_new_instance", "Créer une nouvelle instance"},
        { ".label.primary_connection", "Connection primaire"},
        { ".label.secondary_connection", "Connection secondaire"},
        { ".label.environment", "Environnement"},
        { ".label.loading_instances", "Chargement des instances"},
        { ".label.loading_instances_failed", "Chargement des instances échoué"},
        { ".label.url", "URL"},
        { ".label.AUTOSYS", "AUTOSYS"},
        { ".label.AUTOUSER", "AUTOUSER"},
        { ".label.SYBASE", "SYBASE"},
        { ".label.ORACLE_HOME", "ORACLE_HOME"},
        { ".label.TNS_ADMIN", "TNS_ADMIN"},
        { ".label.AUTOSERV", "AUTOSERV"},
        { ".label.jdbc_driver", "Driver JDBC"},
        { ".label.removing_instance", "Suppression de la configuration des instances"},
        { ".label.posting_instance", "Posting de la configuration des instances"},
        { ".label.log", "Log"},
        { ".label.loading_log", "Chargement du log du serveur iXp"},
        { ".label.loading_log_failed", "Chargement du log du serveur iXp échoué"},
        
        { ".label.refresh", "Mise à jour"},
        { ".label.show_closed_alarms", "Montrer les alertes fermées"},
        { ".label.hide_closed_alarms", " Cacher les alertes fermées"},
        { ".label.selected_jobs", "Jobs sélectionnés"},
        
        { ".label.sendevent_successes", "sendevents réussis"},
        { ".label.primary_connect_failed", "Impossible d'établir la connection avec le serveur primaire. Va tenter d'établir la connection avec le serveur secondaire."},
        { ".label.server_down", "Le serveur iXp n'est pas actif pour le moment ou le temps imparti a été dépassé."},
        { ".label.server_timeout", "Le temps imparti a été dépassé."},
        { ".label.box_name", "Nom de l'arborescence"},
        { ".label.read_access", "Lire"},
        { ".label.sendevent_access", "Sendevent (TM)"},
        { ".label.update_jil_access", "Mettre à jour JIL (TM)"},
        { ".label.job_command_access", "Accès aux commandes de job"},
        { ".label.alarm_command_access", "Accès aux commandes d'alerte"},
        { ".label.context_free_command_access", "Accès aux commandes de contexte libre"},
        
        { ".label.job_command", "Job"},
        { ".label.alarm_command", "Alerte"},
        { ".label.context_free_command", "Contexte libre"},
        
        { ".label.user_command_type", "Type"},
        { ".label.user_command_name", "Nom"},
        { ".label.create_new_user_command", "Créer une nouvelle commande d'utilisateur"},
        { ".label.posting_user_command", "Posting de la commande d'utilisateur"},
        { ".label.removing_user_command", "Suppression de la commande d'utilisateur"},
        { ".label.loading_user_commands", "Chargement des commandes d'utilisateur"},
        { ".label.loading_user_commands_failed", "Chargement des commandes d'utilisateur échoué"},
        { ".message.enter_user_command_name", "Entrer le nom de la commande d'utilisateur"},
        { ".label.executing_user_command", "Commande d'utilisateur en cours d'exécution"},
        { ".label.execution_complete", "Exécution complétée"},
        { ".label.execution_failed", "Exécution échouée"},
        { ".label.user_command_results", "Résultats de la commande d'utilisateur"},
        { ".label.alarm", "Alerte"},
        { ".exception.unauthorized_user_command", "Commande d'utilisateur non autorisée" },
        { ".label.machine", "Machine d'exécution" },
        
        { ".property.filterUI.job_name_note.label",    "Chacun des articles de la liste peut être un nom de job comme 'Job_A' ou une expression générale comme 'Job_A*'."+
                                                                                         " L'absence d'articles dans la liste implique qu'aucun job ne sera exclu sur la base de son nom de job. Remarque: \"^\" est un "+
                                                                                         "caractère spécial qui sert à délimiter les instances. 'Job A' est équivalent à 'Job_A*'."},
        { ".property.filterUI.defined_machine_note.label",    "Chacun des articles de la liste peut être une chaîne de caractères comme 'pluto' ou une expression générale comme 'jup*'. L'absence"+
                                                                                         " d'articles dans la liste implique qu'aucun job ne sera exclu sur la base d'une spécification JIL \"machine:\". "+
                                                                                         "Un job satisfait la condition du filtre s'il a au moins un article dans sa définition JIL \"machine:\" qui corresponde à une des expressions "+
                                                                                         "générales du filtre. Remarque: si un job satisfait la condition d'un filtre, alors ses ancêtres seront aussi inclus." },
        { ".message.circular_condition_detected", "Condition circulaire détectée"},
        { ".label.processing_data", "Données en cours de traitement"},
        { ".preference.future_hours.tag",  "" },
        { ".preference.future_hours.label", "Heures futures" },
        { ".preference.future_hours.type",  "number" },
        { ".preference.future_hours.value",  "2" },
        { ".preference.future_hours.minimum", "1" },
        { ".preference.future_hours.maximum", "24" },
        { ".preference.future_hours.description",
          "Nombre d'heures des données prévues montrées dans la vue tabulaire." },
        { ".preference.past_hours.tag",  "" },
        { ".preference.past_hours.label", "Heures passées" },
        { ".preference.past_hours.type",  "number" },
        { ".preference.past_hours.value",  "2" },
        { ".preference.past_hours.minimum", "1" },
        { ".preference.past_hours.maximum", "24" },
        { ".preference.past_hours.description",
          "Nombre d'heures des données historiques montrées dans la vue tabulaire." },
          
        { ".label.current_status", "Statut actuel"},
        { ".label.run_status", "Statut d'exécution"},
        
        { ".label.future_hours", "Heures futures"},
        { ".label.ignore", "Ignorez"},
        
        { ".label.time_window", "Intervalle de temps"},
        { ".message.time_window_description", "Les configurations de \"Heures futures\" et \"Heures passées\" fournissent l'intervalle de temps pour que Statut d'exécution et "+
                                                            "Machine d'exécution filtrent les configurations. Le choix de \"Ignorez\" pour des \"Heures passées\" implique qu'aucune histoire récente des exécutions n'est exigée.  " +
                                                            "Le choix de \"Ignorez\" pour des \"Heures à l'avenir\" implique qu'aucune future exécution n'est exigée." },
        { ".message.run_status_description", "Un Job satisfait ce filtre si une ou plusieurs de ses exécutions dans l'intervalle de temps fourni par le filtre configuration "+
                                                                  "'Intervalle de temps' a le Statut choisi.  "},
        { ".property.filterUI.run_machine_note.label",    "Chacun des articles de la liste peut être une chaîne de caractères comme 'pluto' ou une expression générale comme 'jup*'. L'absence"+
                                                                                          " d'articles dans la liste implique qu'aucun job ne sera exclu sur la base de la machine sur laquelle il est exécuté. Seuls les "+
                                                                                          "jobs ayant été exécutés au moins une fois sur cette machine satisferont la condition du filtre. Remarque: si un job satisfait la"+
                                                                                          " condition d'un filtre, son arborescence sera aussi incluse." },
        { ".property.filterUI.current_status_note.label",    "Un job satisfait ce filtre si son statut actuel est l'un des statuts choisis. Si aucun statut n'est choisi ici, "+
                                                                                          "le job n'aura pas ce filtre. Si aucune filtration par statut n'est désirée, choisissez tous les statuts.." },
        { ".label.forecast", "Prévision"},
        { ".label.forecast_properties", "Propriétés de prévision"},
        { ".label.alarm_past_hours", "Heures d'opération pour Alertes"},
        
        { ".label.request_server_threads", "Request Server Threads"},
        { ".label.loading_forecast_properties", "Chargement des propriétés de prévision"},
        { ".label.loading_forecast_properties_failed", "Échec du chargement des propriétés de prévision"},
        { ".label.posting_forecast_properties", "Posting des propriétés de prévision"},
        { ".label.posting_forecast_properties_failed", "Échec du posting des propriétés de prévision"},
        { ".label.cache_filters", "Cache Filtre"},
        { ".label.retrieve_all", "Montrer toutes les exécutions" },
        
        { ".label.loading_runs", "Chargement des exécutions" },
        { ".label.loading_runs_complete", "Chargement complété" },
        { ".label.loading_runs_failed", "Échec du chargement des exécutions" },
        { ".label.global_variables", "Variables globales"},
        { ".label.view_global_variables", "Voir les variables globales"},
        { ".mnemonic.view_global_variables", "G"},
        { ".label.set_global", "SET GLOBAL"},
        { ".label.related_jobs", "Jobs connexes"},
        
        { ".label.change_password", "Changer de mot de passe" },
        { ".label.enter_old_password", "Saisissez votre ancien mot de passe" },
        { ".label.enter_new_password", "Choisissez votre nouveau mot de passe" },
        { ".label.reenter_new_password", "Confirmez votre nouveau mot de passe" },
        
        { ".label.password_updated", "Changement de mot de passe réussi" },
        { ".label.estimated_end_time", "Temps estimé de fin" },
        { ".label.dnd_enabled", "Tirer-et-Laisser-Tomber permis" }
     };
}
