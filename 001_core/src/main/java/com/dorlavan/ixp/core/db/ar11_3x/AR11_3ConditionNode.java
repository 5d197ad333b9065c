/*
 * Holds one row of a job's condition tree and renders the tree as condition text. Nodes of type
 * 'B' are groups whose children are joined by the group's operator. Types s, d, f, t, n, g and e
 * are leaves that print a job reference, a lookback, or a value test. AR11_3ConditionUtil builds
 * the tree by attaching each row to its parent group and then calls getJilString on the root,
 * which recurses through nodeList.
 */
package com.dorlavan.ixp.core.db.ar11_3x;

import com.dorlavan.ixp.core.condition.AtomicConditionUtil;

import java.util.ArrayList;

/**
 * AutoSys 11.3 Condition Node Pojo.
 */
class AR11_3ConditionNode {
	
	int cond_mode;
	/**
	 * Both stay -1 until they are set from a database row.
	 */
	int joid = -1;
	int job_ver = -1;
	/**
	 * indx is this node's position. indx_ptr is the indx of the group it belongs to. The root
	 * group has indx 0 and indx_ptr 0.
	 */
	int indx;
	int indx_ptr;
	char type;
	String cond_job_name;
	String autoserv;
	String operator;
	String test_glo_value;
	int value;
	int lookback_secs;
	
	/**
	 * Children are kept in the order they are added, which is the order their rows arrive. Only
	 * group nodes print them.
	 */
	private final ArrayList<AR11_3ConditionNode> nodeList = new ArrayList<AR11_3ConditionNode>();
	
	public String toString(){
	return "======================================\n"
		+"        cond_mode:"+this.cond_mode+"\n"	
		+"             joid:"+this.joid+"\n"	
		+"          job_ver:"+this.job_ver+"\n"
		+"             indx:"+this.indx+"\n"	
		+"         indx_ptr:"+this.indx_ptr+"\n"	
		+"             type:"+this.type+"\n"	
		+"    cond_job_name:"+this.cond_job_name+"\n"	
		+"cond_job_AUTOSERV:"+this.autoserv+"\n"	
		+"         operator:"+this.operator+"\n"	
		+"            value:"+this.value+"\n"	
		+"   test_glo_value:"+this.test_glo_value+"\n"	
		+"    lookback_secs:"+this.lookback_secs
		;
	}
	
	public void add(AR11_3ConditionNode node){
		this.nodeList.add(node);
	}
	
	public String getJilString(){
		
		StringBuffer buf = new StringBuffer("");;

		if(this.type == 'B'){
			buf.append('(');
			
			// The connector starts empty so the operator appears only between children. For
			// example, children s(A) and s(B) with operator & give "(s(A) & s(B))".
			String connector = "";
			for (AR11_3ConditionNode node:this.nodeList){
				buf.append(connector+node.getJilString());
				connector = " "+this.operator+" ";
			}
			buf.append(')');
			
			// the root box is written without its enclosing parentheses
			if(indx == 0 && indx_ptr == 0){
				// Strips the first and last characters, so "(s(A) & s(B))" becomes "s(A) & s(B)".
				return buf.substring(1, buf.length()-1);
			}
			
		}else if((this.type == 's') || (this.type == 'd') || (this.type == 'f') ||
				(this.type == 't') || (this.type == 'n')){
			
			// A negative lookback_secs means no lookback argument is written.
			if(this.lookback_secs >= 0){
				buf.append(this.type+"("+getCondJobFullName()+","+AtomicConditionUtil.getLookBackString(lookback_secs)+")");
			}else{
				buf.append(this.type+"("+getCondJobFullName()+")");
			}
			
		}else if(this.type == 'g'){
			
			String val = this.test_glo_value;
			// Each double quote gets a backslash in front of it. The capacity is doubled to cover
			// a value made entirely of quotes.
			if(val.indexOf('"') >= 0){
				StringBuilder b = new StringBuilder(val.length()*2);
				for(int i=0; i<val.length();i++){
					char c = val.charAt(i);
					if(c == '"'){
						b.append('\\');
					}
					b.append(c);
				}
				val = b.toString();
			}
			
			String val2 = "\""+val+"\"";
			// Spaces become "++++" so the quoted value has no blanks. For example, a b is written
			// as "a++++b". main shows the reverse replacement back to spaces.
			if(val2.contains(" ")){
				val2 = val2.replaceAll("[ ]", "++++");
			}
			buf.append("v("+getCondJobFullName()+") "+this.operator+" "+val2);
		}else if(this.type == 'e'){
			if(this.lookback_secs >= 0){
				buf.append("e("+getCondJobFullName()+","+AtomicConditionUtil.getLookBackString(lookback_secs)+") "+this.operator+" "+this.value);
			}else{
				buf.append("e("+getCondJobFullName()+") "+this.operator+" "+this.value);
			}
		}else{
			// An unknown type produces marker text in the output instead of throwing.
			buf.append(":ERROR:type="+this.type);
		}
		
		return buf.toString();
	}
	private String getCondJobFullName(){
		// The server name is appended after '^' only when it is non-blank, as in JOBA^XYZ. A blank
		// or null server leaves just the job name.
		if(this.autoserv != null && this.autoserv.trim().length()>0){
			return this.cond_job_name+"^"+this.autoserv;
		}else{
			return this.cond_job_name;
		}
	}
	
	
	
	
	/**
	 * Prints a sample string, then the same string with spaces replaced by "++++", then the string
	 * after that replacement is reversed.
	 */
	public static final void main(String[] args){
		String raw = "the rain \"is quoted\"";
		System.out.println(raw);
		String sp = "[ ]";
		raw = raw .replaceAll(sp, "++++");
		System.out.println(raw);
		String sp2 = "[+][+][+][+]";
		raw = raw .replaceAll(sp2, " ");
		System.out.println(raw);
		
		
	}

}
