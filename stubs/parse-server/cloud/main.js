// Cloud code of the app's Parse backend: the cloud functions the app calls (ratePost, matchingJob,
// matchingJobSortedMalaysia) and the triggers its classes need (comment counts, push tokens and
// the privacy of the social rows).

// ratePost (PostActivity's vote buttons): params `post` (its id) and `type` (1 up, 2 down). A user
// has one vote per post, kept as the user's FeedItem of that type on the post (the like state the
// feed reads); a first vote moves the post's rating by one, a changed vote by two, a repeated one
// not at all. Answers a JSON string with the vote's type and the post's new rating.
Parse.Cloud.define('ratePost', async (request) => {
  const user = request.user;
  if (!user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Log in to rate a post');
  }
  const type = Number(request.params.type);
  if (type !== 1 && type !== 2) {
    throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'type must be 1 (up) or 2 (down)');
  }
  const post = await new Parse.Query('Post').get(request.params.post, { useMasterKey: true });
  const vote = await new Parse.Query('FeedItem')
    .equalTo('post', post)
    .equalTo('author', user)
    .containedIn('type', [1, 2])
    .first({ useMasterKey: true });
  const step = type === 1 ? 1 : -1;
  const content = type === 1 ? 'Like' : 'Unlike';
  if (!vote) {
    const item = new Parse.Object('FeedItem');
    item.set({ type, content, author: user, post });
    await item.save(null, { useMasterKey: true });
    post.increment('rating', step);
  } else if (vote.get('type') !== type) {
    vote.set({ type, content });
    await vote.save(null, { useMasterKey: true });
    post.increment('rating', 2 * step);
  }
  if (post.dirty()) {
    await post.save(null, { useMasterKey: true });
  }
  return JSON.stringify({ type, rating: post.get('rating') || 0 });
});

// Comments are FeedItems of type 3. The post's commentCount follows them: PostActivity reads it
// back from the post after adding or deleting a comment.
Parse.Cloud.afterSave('FeedItem', async (request) => {
  const item = request.object;
  if (!request.original && item.get('type') === 3 && item.get('post')) {
    const post = item.get('post');
    post.increment('commentCount', 1);
    await post.save(null, { useMasterKey: true });
  }
});

Parse.Cloud.afterDelete('FeedItem', async (request) => {
  const item = request.object;
  if (item.get('type') === 3 && item.get('post')) {
    const post = item.get('post');
    post.increment('commentCount', -1);
    try {
      await post.save(null, { useMasterKey: true });
    } catch (e) {
      // A comment of a deleted post has no count to change.
      if (e.code !== Parse.Error.OBJECT_NOT_FOUND) {
        throw e;
      }
    }
  }
});

// Matching (the daily matches of MainFragment and MatchingResultsFragment, the extended and quick
// search of PremiumMatchingResultsActivity). Params: `user` (the asker's id), `auto` ("1" the
// daily matches, "0" a search), `results` and `skip` (paging) and, for a search, `q`: the answers
// that PremiumMatchingActivity and DatingSearchFragment put in the request. Candidates are users of
// the other gender whose dating form is complete. Each gets a score, the percent of the asker's
// saved spouse requirements it meets; the daily matches keep those of 50 or more, a search keeps
// those that pass every answer of q. Answers are stored as the form's option positions (see the
// dating_*_answers arrays and the layouts).
const FORM_KEYS = ['height', 'children', 'live_with', 'finances', 'move_out', 'take_spouse_religion',
  'religion_index', 'spouse_nationality', 'spouse_country', 'spouse_culture_level', 'spouse_welfare',
  'spouse_education', 'spouse_kids', 'spouse_marriage_attitude', 'spouse_height'];
// spouse_height's options, by the asker's gender: a man's about a wife, a woman's about a husband.
const HEIGHTS = {
  1: [[155, 165], [166, 175], [176, 185], [186, 999]],
  2: [[176, 185], [166, 175], [166, 175], [186, 999]],
};
// The least `finances` and `degree` (education_options) each spouse_welfare / spouse_education
// option asks for, by the asker's gender.
const MIN_FINANCES = { 1: [0, 1, 2, 3], 2: [0, 1, 3] };
const MIN_DEGREE = { 1: [0, 1, 2, 4, 5], 2: [0, 2, 4, 5] };
// The least my_religion_level (0-10) of each extended-search religion level option.
const MIN_RELIGION_LEVEL = [0, 3, 5, 8];

function num(user, key) {
  const value = user.get(key);
  return typeof value === 'number' ? value : undefined;
}

function pointerId(user, key) {
  const value = user.get(key);
  return value ? value.id : undefined;
}

function countryOf(user) {
  const city = user.get('city_id');
  const country = city && city.get('country_id');
  return country ? country.id : user.get('country_place_id');
}

function ageOf(user) {
  const birth = user.get('dateOfBirth');
  if (!birth) {
    return undefined;
  }
  const now = new Date();
  let age = now.getFullYear() - birth.getFullYear();
  if (now.getMonth() < birth.getMonth()
      || (now.getMonth() === birth.getMonth() && now.getDate() < birth.getDate())) {
    age--;
  }
  return age;
}

function same(a, b) {
  return a !== undefined && b !== undefined ? a === b : undefined;
}

// The percent of the asker's saved spouse requirements that the candidate meets; a requirement
// that can't be judged (an answer or a place not given) is left out.
function score(asker, candidate) {
  const gender = num(asker, 'gender') === 1 ? 1 : 2;
  const parts = [];
  const religion = same(pointerId(asker, 'religion_id'), pointerId(candidate, 'religion_id'));
  const religionIndex = num(asker, 'religion_index');
  if (religion !== undefined && religionIndex !== undefined) {
    parts.push(religion || religionIndex === 2 ? 1 : religionIndex === 1 ? 0.5 : 0);
  }
  const wantedLevel = num(asker, 'religion_level');
  const level = num(candidate, 'my_religion_level');
  if (wantedLevel !== undefined && level !== undefined) {
    parts.push(level >= wantedLevel ? 1 : 1 - (wantedLevel - level) / 10);
  }
  if (num(asker, 'spouse_nationality') === 0) {
    const nationality = same(pointerId(asker, 'nationality_id'), pointerId(candidate, 'nationality_id'));
    if (nationality !== undefined) {
      parts.push(nationality ? 1 : 0);
    }
  }
  if (num(asker, 'spouse_country') === 1) {
    const country = same(countryOf(asker), countryOf(candidate));
    if (country !== undefined) {
      parts.push(country ? 1 : 0);
    }
  }
  const minFinances = MIN_FINANCES[gender][num(asker, 'spouse_welfare')];
  if (minFinances !== undefined) {
    parts.push(num(candidate, 'finances') >= minFinances ? 1 : 0);
  }
  const minDegree = MIN_DEGREE[gender][num(asker, 'spouse_education')];
  const degree = num(candidate, 'degree');
  if (minDegree !== undefined && degree) {
    parts.push(degree >= minDegree ? 1 : 0);
  }
  if (num(asker, 'spouse_kids') === 1) {
    parts.push(num(candidate, 'children') === 0 ? 1 : 0);
  }
  if (num(asker, 'spouse_marriage_attitude') === 1) {
    parts.push(num(candidate, 'was_in_marriage') === 0 || num(candidate, 'in_marriage') === 0 ? 0 : 1);
  }
  const range = HEIGHTS[gender][num(asker, 'spouse_height')];
  const height = num(candidate, 'height');
  if (range && height !== undefined) {
    const off = height < range[0] ? range[0] - height : height > range[1] ? height - range[1] : 0;
    parts.push(Math.max(0, 1 - off / 20));
  }
  if (parts.length === 0) {
    return 100;
  }
  return Math.round(100 * parts.reduce((a, b) => a + b, 0) / parts.length);
}

function inRange(value, from, to, lowest, highest) {
  // The pickers' first and last entries ("under ...", "over ...") leave that side open.
  const min = Number(from) <= lowest ? -Infinity : Number(from);
  const max = Number(to) >= highest ? Infinity : Number(to);
  if (min === -Infinity && max === Infinity) {
    return true;
  }
  return value !== undefined && value >= min && value <= max;
}

// A check box group's answer: box 0 is "any"; box k + 1 stands for the form answer k.
function boxes(map, value) {
  if (!map || Number(map.c0) === 1) {
    return true;
  }
  const checked = Object.keys(map).filter(k => Number(map[k]) === 1);
  return checked.length === 0 || (value !== undefined && checked.includes('c' + (value + 1)));
}

// Whether the candidate passes every answer of the search.
function passes(q, asker, candidate) {
  const gender = num(asker, 'gender') === 1 ? 1 : 2;
  const askerReligion = pointerId(asker, 'religion_id');
  const sameReligion = askerReligion === undefined || askerReligion === pointerId(candidate, 'religion_id');
  if (Number(q.age_ni) !== 1 && !inRange(ageOf(candidate), q.agefrom, q.ageto, 17, 61)) {
    return false;
  }
  if (Number(q.height_ni) !== 1 && !inRange(num(candidate, 'height'), q.heightfrom, q.heightto, 139, 211)) {
    return false;
  }
  if (Number(q.weight_ni) !== 1 && num(candidate, 'weight') !== undefined
      && !inRange(num(candidate, 'weight'), q.weightfrom, q.weightto, 39, 151)) {
    return false;
  }
  if (!boxes(q.children, num(candidate, 'children')) || !boxes(q.live_with, num(candidate, 'live_with'))
      || !boxes(q.finances, num(candidate, 'finances'))) {
    return false;
  }
  const polygamy = Number(q.ready_to_be_second);
  if (gender === 1 && polygamy === 1 && ![0, 1].includes(num(candidate, 'ready_to_be_second'))) {
    return false;
  }
  if (gender === 1 && polygamy === 2 && num(candidate, 'ready_to_be_second') !== 2) {
    return false;
  }
  if (gender === 2 && polygamy === 2 && num(candidate, 'in_marriage') === 0) {
    return false;
  }
  const moveOut = Number(q.move_out);
  if ((moveOut === 1 && num(candidate, 'move_out') !== 0)
      || (moveOut === 2 && ![0, 1].includes(num(candidate, 'move_out')))) {
    return false;
  }
  if ((Number(q.take_spouse_religion) === 2 || Number(q.religion_index) === 0) && !sameReligion) {
    return false;
  }
  if (Number(q.religion_level_ni) !== 1
      && !((num(candidate, 'my_religion_level') || 0) >= (MIN_RELIGION_LEVEL[Number(q.religion_level)] || 0))) {
    return false;
  }
  if (Number(q.spouse_nationality) === 0) {
    const nationality = pointerId(asker, 'nationality_id');
    if (nationality !== undefined && nationality !== pointerId(candidate, 'nationality_id')) {
      return false;
    }
  }
  if (Number(q.spouse_country) === 1) {
    const country = countryOf(asker);
    if (country !== undefined && country !== countryOf(candidate)) {
      return false;
    }
  }
  // Education boxes: 1 secondary school or college (degree 1-2), 2 higher (degree 3 and up).
  const education = q.spouse_education;
  if (education && Number(education.c0) !== 1) {
    const degree = num(candidate, 'degree');
    const group = degree === undefined || degree === 0 ? undefined : degree <= 2 ? 0 : 1;
    if (!boxes(education, group)) {
      return false;
    }
  }
  return true;
}

// The matches best first as [id, score] pairs, paged by skip and results. The daily matches go
// round again once skip has passed them all, since MainFragment and MatchingResultsFragment raise
// skip every day.
async function matches(request) {
  const params = request.params;
  const askerId = params.user || (request.user && request.user.id);
  const asker = await new Parse.Query(Parse.User).include('city_id').get(askerId, { useMasterKey: true });
  const gender = num(asker, 'gender') || Number(params.gender);
  const daily = String(params.auto) === '1';
  const q = !daily && params.q && typeof params.q === 'object' ? params.q : null;
  const candidates = await new Parse.Query(Parse.User)
    .equalTo('gender', gender === 1 ? 2 : 1)
    .include('city_id')
    .limit(10000)
    .find({ useMasterKey: true });
  const found = candidates
    .filter(c => c.id !== asker.id && FORM_KEYS.every(k => num(c, k) !== undefined))
    .filter(c => !q || passes(q, asker, c))
    .map(c => [c.id, score(asker, c)])
    .filter(([, s]) => !daily || s >= 50)
    .sort((a, b) => b[1] - a[1] || (a[0] < b[0] ? -1 : 1));
  const results = Math.max(0, parseInt(params.results, 10) || 10);
  let skip = Math.max(0, parseInt(params.skip, 10) || 0);
  if (daily && found.length > 0) {
    skip %= found.length;
    return found.slice(skip).concat(found.slice(0, skip)).slice(0, results);
  }
  return found.slice(skip, skip + results);
}

// Answers a map of user id to score, best first.
Parse.Cloud.define('matchingJob', async (request) => {
  const answer = {};
  for (const [id, s] of await matches(request)) {
    answer[id] = s;
  }
  return answer;
});

// Answers the same matches as a list of one-entry maps, sorted best first.
Parse.Cloud.define('matchingJobSortedMalaysia', async (request) => {
  return (await matches(request)).map(([id, s]) => ({ [id]: s }));
});

// Chat pushes (ChatActivity): parse-server sends a push only to installations with a deviceToken,
// which on a device the push service (GCM) gives at registration. No push service can be reached
// here, so an installation without one gets a token made from its installationId; the push adapter
// in server.js then records the pushes addressed to it.
Parse.Cloud.beforeSave(Parse.Installation, (request) => {
  const installation = request.object;
  if (!installation.get('deviceToken') && installation.get('installationId')) {
    installation.set('deviceToken', 'local-' + installation.get('installationId'));
  }
});

// The VK, FB and OK rows hold the e-mail and password that a social log-in (SignUpOrLoginActivity)
// looks up by the social id its sign-in gave; a client may read only the rows of one social id,
// never list the classes and with them every account's password.
for (const social of ['VK', 'FB', 'OK']) {
  Parse.Cloud.beforeFind(social, (request) => {
    if (!request.master && typeof request.query.toJSON().where.socialId !== 'string') {
      throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Look a social account up by its socialId');
    }
  });
}
