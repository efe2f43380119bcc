/**
 * Holds the game's fixed text and stat tables and a few mutable counters, all as static arrays
 * that line up by id: story, side and quest text, skills, weapons, armor, items and accessories.
 * The lookup methods turn an index into one of the per-entry text arrays and return null for any
 * index outside their range. The one instance method, useItem, needs the GameScreen passed to the
 * constructor. It reads an item id from the player's trade slots, applies that item's values from
 * the tables with per-level caps, and then uses up one unit of that slot. resetCounters clears the
 * mutable static state, which every instance shares.
 */
public final class Entry{
    public GameScreen game;
    /**
     * Mutable and shared by every user of the class. resetCounters replaces this array with a new
     * one rather than clearing it in place.
     */
    public static int[] taskList=new int[1];
    
    //任务
    public static final String[] stageTitles={"营地的试练", "强盗的搜索", "回禀线索", "匪乱的平息"};
    /**
     * Each stage text is a short array of display lines that getStageText picks by index 0 to 3.
     * Some lines are padded with trailing spaces, and callers get that padding unchanged.
     */
    public static final String[] stageText0={"装备上刚拿的武器", "将东面的木桩砍倒", "4个后回见督尉   "};
    public static final String[] stageText1={"营外附近有伙强盗，", "找到他们，从他们身", "上获取线索        "};
    public static final String[] stageText2={"从强盗身上搜到张", "地图，火速向督尉", "汇报"};
    public static final String[] stageText3={"深入营外东南方向", "的强盗窝，消灭其", "首脑"};
    
    /**
     * Nine titles, one for each of sideText0 to sideText8, which getSideText returns for index 0
     * to 8.
     */
    public static final String[] sideTitles={"酒肉朋友", "勇气的赌博", "街头的寻访", "调查黄巾军", 
    	"线索的搜集", "高人的寻访", "人质的解救", "平乱黄巾军", "投奔曹操"};
    public static final String[] sideText0={"为东屋的李放打些", "狗肉下酒        "};
    public static final String[] sideText1={"和西屋的张扬打赌", "见到黄巾军首领就", "算胜利"};
    public static final String[] sideText2={"刚到新的地方，上", "街和左邻右舍打个", "招呼"};
    public static final String[] sideText3={"在黄巾军身上查找", "到线索后回来和县", "令再酌商议"};
    public static final String[] sideText4={"顺着得到的信件", "的线索逐渐寻访", "出黄巾军的所在"};
    public static final String[] sideText5={"找到城外西南高地", "森林中隐藏的高人", "才能打败黄首"};
    public static final String[] sideText6={"在黄巾军的巢穴中", "困着孟五维的哥哥", "杀死首领才能救他"};
    public static final String[] sideText7={"在城外的东南黄巾", "军的巢穴中找到黄", "巾军首领并消灭他"};
    public static final String[] sideText8={"与城外西南高地森", "林深处的郭嘉同投", "曹操"};
    
    /**
     * Nine titles, one for each of questText0 to questText8. The texts with only two real lines
     * end with an empty string, so every quest text array has exactly three elements.
     */
    public static final String[] questTitles={"千年树根","蝙蝠眼入药","狼心祭天","寻找郭嘉","搭救郭嘉",
    	"火速禀军情","离间计送信","擒贼先擒王","大功告成"};
    
    public static final String[] questText0={"找寻蝙蝠眼给吕茂", "做出上好的药膏", ""};
    public static final String[] questText1={"为李伍在树妖身上", "找寻千年树根治病", ""};
    public static final String[] questText2={"在城的西面打到狼", "心交于丞相用于祭", "天"};
    public static final String[] questText3={"去百姓的家里四处", "打探名士郭嘉的下", "落"};
    public static final String[] questText4={"从百姓口中得知郭", "嘉被困于北城外山", "上,前去搭救"};
    public static final String[] questText5={"得知西凉军入侵，", "携郭嘉的解围锦囊", "速禀丞相"};
    public static final String[] questText6={"送信离间西凉大军", "先讽马腾再激黄荃", ""};
    public static final String[] questText7={"误杀黄荃后只能刺", "杀马腾从而退敌西", "凉军"};
    public static final String[] questText8={"勇退西凉军后，向", "丞相报捷", ""};
    
    //武学
    public static final String[] skillText0={"劲气撞击：", "利用你强壮","的身体去撞", "击敌人"};
    /**
     * Skill texts differ in length, from two to four lines, so callers must go by each array's
     * length rather than assume a fixed count.
     */
    public static final String[] skillText1={"流风突：瞬", "间向敌人快", "速击出三剑"};
    public static final String[] skillText2={"血祭：激发", "自身野兽般","嗜血的本性"};
    public static final String[] skillText3={"龙卷斩：如", "旋风般杀入"};
    public static final String[] skillText4={"骤电千袭：", "快速挥动手", "中的利器攻", "击敌人"};
    public static final String[] skillText5={"玄武盾：受", "到神秘力量","产生护盾"};
    
    //武器
    public static final String[] weaponNames={"铁剑  ", "青铜剑", "龙吟剑", "缅钢剑", "青锋剑", "倚天剑",
    "青钢剑", "巨剑  ", "扎马剑", "玄铁剑", "蛮武剑", "大秦剑", "龙泉剑", "湛卢剑"};
    /**
     * The weapon tables are parallel arrays indexed by weapon id 0 to 13, together with
     * weaponNames and weaponLines. Ids 6 and 13 have price 0. Ids 7 to 13 have accuracy 0. Any
     * added weapon needs an entry in every one of these arrays.
     */
    public static final int[] weaponPrice={80, 160, 300, 600, 1200, 1600, 0, 80, 160, 300, 600, 1200, 1600, 0};
    public static final int[] weaponAttack={1, 3, 5, 8, 11, 14, 18, 3, 5, 8, 11, 15, 20, 25};
    public static final int[] weaponAccuracy={5, 10, 10, 20, 30, 30, 40, 0, 0, 0, 0, 0, 0, 0};
    
    /**
     * Six entries, the same count as the skill texts that getSkillText accepts (index 0 to 5).
     */
    public static final int[] skillCost={5, 10, 20, 40, 50, 30};
    
    public static final String[] weaponDesc0={"没淬火的剑，质地", "很软"};
    public static final String[] weaponDesc1={"铜和烯铸的剑，威", "力大，使用灵便。"};
    public static final String[] weaponDesc2={"因挥动起来犹如龙", "吟之声而得名"};
    public static final String[] weaponDesc3={"做工考究的缅钢剑", "军中常见的兵器。"};
    public static final String[] weaponDesc4={"剑刃更锋利，并且", "泛着青色，"};
    public static final String[] weaponDesc5={"曹操所有的名剑，", "锋利无比"};
    public static final String[] weaponDesc6={"削铁如泥，锋利异", "常之宝剑"};
    public static final String[] weaponDesc7={"城中铁匠打造的巨", "剑，剑身狭长"};
    public static final String[] weaponDesc8={"城里的工匠精心打", "造的双手巨剑"};
    public static final String[] weaponDesc9={"能工巧匠以玄铁精", "心打造的巨剑"};
    public static final String[] weaponDesc10={"粗壮的宽刃剑，南", "蛮人爱用的武器"};
    public static final String[] weaponDesc11={"仿照罗马帝国的武", "器制造的大型刃剑"};
    public static final String[] weaponDesc12={"程普在赤壁之战时", "使用的利剑"};
    public static final String[] weaponDesc13={"剑身乌黑，乃名匠", "欧冶子所铸"};
    
    public static final String[] armorNames={"玄木甲", "御角甲", "白铁甲", "破光铠", "玄铁甲", "明光铠",
    "赤龙甲", "烈焰铠", "混天铠", "麒麟铠"};
    
    /**
     * The armor tables are parallel arrays indexed by armor id 0 to 9, together with armorNames
     * and armorLines. Id 7 has price 0.
     */
    public static final int[] armorPrice={100, 120, 200, 160, 400, 600, 800, 0, 1000, 1600};
    
    /**
     * Indexed by armor id 0 to 9, the same as armorPrice. Only ids 2, 5, 7, 8 and 9 add to HP; for
     * example, id 5 gives defense 11 and HP bonus 100.
     */
    public static final int[] armorDefense={1, 2, 4, 6, 8, 11, 14, 16, 18, 20};
    public static final int[] armorHpBonus={0, 0, 20, 0, 0, 100, 0, 100, 120, 200};
    
    public static final String[] armorDesc0={"玄木甲多为训练中", "士卒所用"};
    public static final String[] armorDesc1={"御角甲用犀牛皮所", "制，故十分强韧。"};
    public static final String[] armorDesc2={"白铁甲是以铁片制", "成鱼鳞再经联缀"};
    public static final String[] armorDesc3={"破光铠多为高级卒", "士所穿戴。      "};
    public static final String[] armorDesc4={"虹月玄铁甲以精炼", "黑铁所制坚固无比"};
    public static final String[] armorDesc5={"明光铠的命名与胸", "前的光亮圆护有关"};
    public static final String[] armorDesc6={"赤龙鳞甲具有高贵", "的气质"};
    public static final String[] armorDesc7={"烈焰之铠具有完美", "的防御力"};
    public static final String[] armorDesc8={"混天战铠绣有金丝", "而被众多武将爱戴"};
    public static final String[] armorDesc9={"麒麟圣铠的外型像", "凶猛神兽煞气十足"};
    
    //道具
    public static final String[] itemDesc0={"可以小幅度恢复生", "命力。          "};
    public static final String[] itemDesc1={"可以较小幅度恢复", "生命力。        "};
    public static final String[] itemDesc2={"可以中幅度恢复生", "命力。          "};
    public static final String[] itemDesc3={"可以较大幅度恢复", "生命力。        "};
    public static final String[] itemDesc4={"可以小幅度恢复特", "技值。          "};
    public static final String[] itemDesc5={"可以较大幅度恢复", "特技值。        "};
    public static final String[] itemDesc6={"可以大幅度恢复特", "技值。          "};
    public static final String[] itemDesc7={"可以大幅度恢复特", "技值。          "};
    public static final String[] itemDesc8={"特技回复，少量增", "加攻击力。      "};
    public static final String[] itemDesc9={"生命回复，少量增", "加防御力。      "};
    public static final String[] itemDesc10={"特技回复，大量增", "加攻击力。      "};
    public static final String[] itemDesc11={"生命回复，大量增", "加防御力。      "};
    public static final String[] itemDesc12={"永久增加攻击5点"};
    public static final String[] itemDesc13={"永久增加防御4点"};
    public static final String[] itemDesc14={"永久增加HP2点"};
    public static final String[] itemDesc15={"永久增加MP2点"};
    
    /**
     * What each book read adds, indexed the same way as bookCounts (item id minus 12). Both arrays
     * must keep four entries to match items 12 to 15 and the fixed loop in resetCounters.
     */
    public static int[] bookBonus={5, 4, 2, 2};
    /**
     * Holds how many of each book (item ids 12 to 15) has been used, at position id minus 12. For
     * example, using item 14 increments bookCounts[2]. It is static, so the counts are shared
     * across instances until resetCounters zeroes them.
     */
    public static int[] bookCounts=new int[4];
    
    public static final String[] itemNames={"甘草丸 ", "强心丸 ", "再造丸 ", "续命膏 ", 
    									"静气丸 ", "平气散 ", "回春散 ", "安神丹 ", 
    									"熊掌羹 ", "鱼翅汤 ", "桂花酒 ", "烤羊腿 ", 
    									"攻之天书", "防之天书", "生命之书", "技能之书"};
    
    /**
     * The item tables are parallel arrays indexed by item id 0 to 15, together with itemNames and
     * itemLines. Ids 0 to 3 restore HP only and ids 4 to 7 restore MP only. Ids 8 to 11 combine
     * a restore with a magic or wisdom gain. Ids 12 to 15 carry no values here because useItem
     * handles them separately.
     */
    public static final int[] itemPrices={30, 60, 110, 200, 40, 80, 140, 240, 
    	140, 140, 400, 400, 3000, 3000, 3000, 3000};
    
    /**
     * All gains are zero or positive, so useItem only ever caps a stat at its upper limit. For
     * example, item 9 restores 50 HP and adds 4 wisdom, and item 8 restores 80 MP and adds 3
     * magic.
     */
    public static final int[] itemHp={20, 50, 100, 180, 0, 0, 0, 0, 
    									0, 50, 0, 60, 0, 0, 0, 0};
    public static final int[] itemMp={0, 0, 0, 0, 20, 50, 100, 180, 
									80, 0, 100, 0, 0, 0, 0, 0};
    public static final int[] itemMagic={0, 0, 0, 0, 0, 0, 0, 0, 
								3, 0, 8, 0, 0, 0, 0, 0};
    public static final int[] itemWisdom={0, 0, 0, 0, 0, 0, 0, 0, 
								0, 4, 0, 10, 0, 0, 0, 0};
    
    /**
     * The game reference is used only by useItem. The static tables and lookups work without any
     * instance.
     */
    public Entry(GameScreen game){
    	this.game=game;
    }
    
    /**
     * Returns the shared static array itself, so writing into its elements would change the text
     * for every later caller. Any index other than 0 to 3 gives null.
     */
    public static String[] getStageText(int index){
    	String[] temp=null;
    	if(index==0)temp=stageText0;
    	else if(index==1)temp=stageText1;
    	else if(index==2)temp=stageText2;
    	else if(index==3)temp=stageText3;
    	return temp;
    }
    
    /**
     * Same pattern as getStageText, covering index 0 to 8. Any other index gives null.
     */
    public static String[] getSideText(int index){
    	String[] temp=null;
    	if(index==0)temp=sideText0;
    	else if(index==1)temp=sideText1;
    	else if(index==2)temp=sideText2;
    	else if(index==3)temp=sideText3;
    	else if(index==4)temp=sideText4;
    	else if(index==5)temp=sideText5;
    	else if(index==6)temp=sideText6;
    	else if(index==7)temp=sideText7;
    	else if(index==8)temp=sideText8;
    	return temp;
    }
    
    /**
     * Covers index 0 to 8 and returns null otherwise. Every returned array has three lines, some
     * of them empty strings.
     */
    public static String[] getQuestText(int index){
    	String[] temp=null;
    	if(index==0)temp=questText0;
    	else if(index==1)temp=questText1;
    	else if(index==2)temp=questText2;
    	else if(index==3)temp=questText3;
    	else if(index==4)temp=questText4;
    	else if(index==5)temp=questText5;
    	else if(index==6)temp=questText6;
    	else if(index==7)temp=questText7;
    	else if(index==8)temp=questText8;
    	return temp;
    }
    
    /**
     * Covers index 0 to 5 and returns null otherwise.
     */
    public static String[] getSkillText(int index){
    	String[] temp=null;
    	if(index==0)temp=skillText0;
    	else if(index==1)temp=skillText1;
    	else if(index==2)temp=skillText2;
    	else if(index==3)temp=skillText3;
    	else if(index==4)temp=skillText4;
    	else if(index==5)temp=skillText5;
    	return temp;
    }
    /**
     * Covers weapon ids 0 to 13 and returns null otherwise. The result holds two description
     * lines.
     */
    public static String[] weaponLines(int index){
    	String[] temp=null;
    	if(index==0)temp=weaponDesc0;
    	else if(index==1)temp=weaponDesc1;
    	else if(index==2)temp=weaponDesc2;
    	else if(index==3)temp=weaponDesc3;
    	else if(index==4)temp=weaponDesc4;
    	else if(index==5)temp=weaponDesc5;
    	else if(index==6)temp=weaponDesc6;
    	else if(index==7)temp=weaponDesc7;
    	else if(index==8)temp=weaponDesc8;
    	else if(index==9)temp=weaponDesc9;
    	else if(index==10)temp=weaponDesc10;
    	else if(index==11)temp=weaponDesc11;
    	else if(index==12)temp=weaponDesc12;
    	else if(index==13)temp=weaponDesc13;
    	return temp;
    }
    
    /**
     * Covers armor ids 0 to 9 and returns null otherwise.
     */
    public static String[] armorLines(int index){
    	String[] temp=null;
    	if(index==0)temp=armorDesc0;
    	else if(index==1)temp=armorDesc1;
    	else if(index==2)temp=armorDesc2;
    	else if(index==3)temp=armorDesc3;
    	else if(index==4)temp=armorDesc4;
    	else if(index==5)temp=armorDesc5;
    	else if(index==6)temp=armorDesc6;
    	else if(index==7)temp=armorDesc7;
    	else if(index==8)temp=armorDesc8;
    	else if(index==9)temp=armorDesc9;
    	return temp;
    }
    
    /**
     * Zeroes the four book counters and replaces taskList with a fresh one-element array holding
     * 0. Code holding the old array reference will not see later writes to the new one.
     */
    public static void resetCounters(){
    	// The bound is the literal 4, not bookCounts.length, so resizing bookCounts means changing
    	// this loop too.
    	for(int i=0; i<4; ++i){
    		bookCounts[i]=0;
    	}
    	taskList=new int[1];
    	taskList[0]=0;
    }
    
    /**
     * Covers item ids 0 to 15 and returns null otherwise. Ids 12 to 15 return a single line, while
     * all other ids return two.
     */
    public static String[] itemLines(int index){
    	String[] temp=null;
    	if(index==0)temp=itemDesc0;
    	else if(index==1)temp=itemDesc1;
    	else if(index==2)temp=itemDesc2;
    	else if(index==3)temp=itemDesc3;
    	else if(index==4)temp=itemDesc4;
    	else if(index==5)temp=itemDesc5;
    	else if(index==6)temp=itemDesc6;
    	else if(index==7)temp=itemDesc7;
    	else if(index==8)temp=itemDesc8;
    	else if(index==9)temp=itemDesc9;
    	else if(index==10)temp=itemDesc10;
    	else if(index==11)temp=itemDesc11;
    	else if(index==12)temp=itemDesc12;
    	else if(index==13)temp=itemDesc13;
    	else if(index==14)temp=itemDesc14;
    	else if(index==15)temp=itemDesc15;
    	return temp;
    }
    
    /**
     * pos is a position in game.tradeIDList, not an item id; the id is read from that slot. An
     * out-of-range pos, or an id above 15, throws ArrayIndexOutOfBoundsException before any stat
     * or count changes.
     */
    public void useItem(int pos){
    	int index=game.tradeIDList[pos];
    	// Ids 12 to 15 only raise the matching bookCounts entry here. No HP, MP, magic or wisdom
    	// changes happen for them in this method.
    	if(index>11){//Books of stats
    		System.out.println("index");
    		System.out.println(index);
    		bookCounts[index-12]+=1;
    	}
    	else{
    		// The HP cap is the table value for the current level plus game.getStatBonus(0). level
    		// is used as level-1, so it must be at least 1. For example, with hp 120, item 3
    		// (+180) and a cap of 250, hp becomes 300 and is then cut to 250.
    		game.hp+=itemHp[index];
    		if(game.hp>game.maxHpTable[game.level-1]+game.getStatBonus(0))
    			game.hp=game.maxHpTable[game.level-1]+game.getStatBonus(0);
    		// MP follows the same rule as HP, with its own table and game.getStatBonus(1) as the
    		// bonus.
    		game.mp+=itemMp[index];
    		if(game.mp>game.maxMpTable[game.level-1]+game.getStatBonus(1))
    			game.mp=game.maxMpTable[game.level-1]+game.getStatBonus(1);
    		// Magic and wisdom are capped by their per-level tables alone, with no stat bonus
    		// added. Adding first and clamping afterwards means a stat already above its cap is
    		// also pulled down to it, even when the gain is zero.
    		game.magic+=itemMagic[index];
    		if(game.magic>game.magicValues[game.level-1])
    			game.magic=game.magicValues[game.level-1];
    		game.wisdom+=itemWisdom[index];
    		if(game.wisdom>game.wisdomValues[game.level-1])
    			game.wisdom=game.wisdomValues[game.level-1];
    	}
    	
    	// The count is decremented before the check, so a slot holding 1 is emptied by this use.
    	// When the count reaches zero, the slot is removed from all three parallel arrays at the
    	// same position. This keeps tradeIDList, tradeCount and tradeKeys aligned, and every
    	// later slot shifts down by one.
    	game.tradeCount[pos]--;
    	// The check is <= 0 rather than == 0, so a slot whose count was already zero or below is
    	// removed as well.
    	if(game.tradeCount[pos]<=0){
    		game.tradeCount=game.removeAt(game.tradeCount, pos);
    		game.tradeIDList=game.removeAt(game.tradeIDList, pos);
    		game.tradeKeys=game.removeAt(game.tradeKeys,pos);
    	}
    }
    //饰品
    public static final String[] accDesc0={"提升佩戴者的生命", "值上限。        "};
    public static final String[] accDesc1={"提升佩戴者的技能", "值上限。        "};
    public static final String[] accDesc2={"提升佩戴者的物理", "攻击力。        "};
    public static final String[] accDesc3={"提升佩戴者的回避", "效果。          "};
    public static final String[] accDesc4={"能够在杀死怪物后", "获得额外的经验。"};
    public static final String[] accDesc5={"能够在杀死怪物后", "获得额外的金钱。"};
    
    public static final String[] accessoryNames={"室宿符", "星宿符", "奎宿符", "心宿符", "尾宿印", "室宿印"};
    
    /**
     * Six values, one per entry of accessoryNames at the same index. The table only stores the
     * numbers; how each one is applied is not decided here.
     */
    public static final int[] accessoryBonus={50, 30, 10, 10, 10, 10};
    
    /**
     * Covers index 0 to 5 and returns null otherwise.
     */
    public static String[] getAccessoryText(int index){
    	String[] temp=null;
    	if(index==0)temp=accDesc0;
    	else if(index==1)temp=accDesc1;
    	else if(index==2)temp=accDesc2;
    	else if(index==3)temp=accDesc3;
    	else if(index==4)temp=accDesc4;
    	else if(index==5)temp=accDesc5;
    	return temp;
    }
}
